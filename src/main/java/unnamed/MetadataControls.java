/*
 * Forwards label, description and duration updates to the target cast to MetadataService. Each
 * setter calls prepareWrite before it forwards the value.
 */
package unnamed;

public final class MetadataControls extends DelegateBase {
    public final void setLabel(String str) {
        prepareWrite();
        ((MetadataService) this.target).setLabel(str);
    }

    public final void setDescription(String str) {
        prepareWrite();
        ((MetadataService) this.target).setDescription(str);
    }

    public final void setDuration(long j) {
        prepareWrite();
        ((MetadataService) this.target).setDuration(j);
    }

    public MetadataControls(ServiceHost serviceHost) {
        super(serviceHost);
    }
}
