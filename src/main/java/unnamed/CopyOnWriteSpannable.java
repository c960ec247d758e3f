/*
 * Wraps a Spannable so that every read goes straight to the wrapped text, while the first span
 * change may first swap that text for its own SpannableString copy. setSpan and removeSpan call
 * ensureCopied before changing spans, so when the copy policy chooses to copy, the original object
 * is left unchanged. chars and codePoints bridge desugared streams back to java.util.stream types.
 */
package unnamed;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;

import j$.util.stream.IntStream$Wrapper;

import java.util.stream.IntStream;

public final class CopyOnWriteSpannable implements Spannable {

    public Spannable delegate;

    /**
     * Set on the first mutation whether or not a copy was made, so the policy is consulted at most
     * once per wrapper.
     */
    public boolean copied;

    public CopyOnWriteSpannable(Spannable delegate) {
        this.delegate = delegate;
        this.copied = false;
    }

    // Before the first span change, replaces the wrapped text with a copy if the policy asks for it.
    public final void ensureCopied() {
        Spannable delegate = this.delegate;
        // API levels below 28 use LegacyCopyPolicy and 28 or above ModernCopyPolicy; the chosen
        // policy decides from the current text whether it must be copied.
        if (!copied && (Build.VERSION.SDK_INT < 28 ? new LegacyCopyPolicy(1) : new ModernCopyPolicy(1)).shouldCopy(delegate)) {
            this.delegate = new SpannableString(delegate);
        }
        // Because this is set even when no copy was made, all later span changes go straight to
        // the original text.
        copied = true;
    }

    @Override
    public final char charAt(int index) {
        return delegate.charAt(index);
    }

    @Override
    public IntStream chars() {
        // The desugared j$ stream is converted so callers receive a standard
        // java.util.stream.IntStream.
        return IntStream$Wrapper.convert(desugaredChars());
    }

    @Override
    public IntStream codePoints() {
        return IntStream$Wrapper.convert(desugaredCodePoints());
    }

    @Override
    public final int getSpanEnd(Object span) {
        return delegate.getSpanEnd(span);
    }

    @Override
    public final int getSpanFlags(Object span) {
        return delegate.getSpanFlags(span);
    }

    @Override
    public final int getSpanStart(Object span) {
        return delegate.getSpanStart(span);
    }

    @Override
    public final Object[] getSpans(int start, int end, Class kind) {
        return delegate.getSpans(start, end, kind);
    }

    @Override
    public final int length() {
        return delegate.length();
    }

    @Override
    public final int nextSpanTransition(int start, int limit, Class kind) {
        return delegate.nextSpanTransition(start, limit, kind);
    }

    @Override
    public final void removeSpan(Object span) {
        ensureCopied();
        delegate.removeSpan(span);
    }

    @Override
    public final void setSpan(Object span, int start, int end, int flags) {
        ensureCopied();
        delegate.setSpan(span, start, end, flags);
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return delegate.subSequence(start, end);
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }

    public final j$.util.stream.IntStream desugaredChars() {
        return TextStreams.charsStream(delegate);
    }

    public final j$.util.stream.IntStream desugaredCodePoints() {
        return TextStreams.codePointsStream(delegate);
    }

    public CopyOnWriteSpannable() {}
}
