/*
 * Forwards start, pause, skip-next and skip-previous commands to the target cast to
 * TransportService. Each method calls prepareWrite first and only then issues its command, keeping
 * that order for every command.
 */
package unnamed;

public final class TransportControls extends DelegateBase {
    public final void start() {
        prepareWrite();
        ((TransportService) this.target).start();
    }

    public final void pause() {
        prepareWrite();
        ((TransportService) this.target).pause();
    }

    public final void skipNext() {
        prepareWrite();
        ((TransportService) this.target).skipNext();
    }

    public final void skipPrevious() {
        prepareWrite();
        ((TransportService) this.target).skipPrevious();
    }

    public TransportControls(ServiceHost serviceHost) {
        super(serviceHost);
    }
}
