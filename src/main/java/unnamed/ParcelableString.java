/*
 * Holds a name and uses it in two ways. As a remote call, it sends the name with a result callback
 * over a service binder. As a match callback, it checks whether a text span equals the name and
 * updates the detector's flags.
 */
package unnamed;

import android.os.Parcel;
import android.text.TextUtils;

public final class ParcelableString implements BiCallback, MatchCallback {
    public final String name;

    @Override
    public void accept(Object source, Object dest) {
        ResultSource result = (ResultSource) dest;
        RemoteClient client = (ServiceClient) source;
        int featureVersion = ClientConstants.featureVersion;
        ResultCallback callback = new ResultCallback(result);
        BinderProxyBase proxy = (ServiceProxy) client.getService();
        // The callback binder is written first and the name second; this order fixes the parcel
        // layout sent with transaction code 5.
        Parcel data = proxy.obtainData();
        ParcelHelper.writeBinder(data, callback);
        data.writeString(this.name);
        proxy.transact(data, 5);
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public boolean handleMatch(CharSequence charSequence, int start, int end, MatchState detector) {
        CharSequence text = charSequence.subSequence(start, end);
        CharSequence segmentText = this.name;
        // TextUtils.equals compares contents, not identity. The method returns false when the span
        // equals the name and true otherwise.
        if(TextUtils.equals(text, segmentText)){
            // Keep the two low flag bits and set bit 2 on a match.
            detector.flags = detector.flags & 3 | 4;
            return false;
        } else {
            return true;
        }
    }

    public ParcelableString(String name) {
       this.name = name;
    }
}
