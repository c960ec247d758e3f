/*
 * Parcelable record of an activity holding an integer id, the canonical class name and the
 * launching intent. fromActivity builds one from a live Activity. writeToParcel writes the three
 * fields as numbered entries inside an object header, and CREATOR reads them back. Equality
 * compares all three fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import j$.util.Objects;

public final class ActivityInfo extends ParcelableBase {

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int start = ParcelWriter.beginObjectHeader(dest, 20293);
    // Field 1 is announced with a 4-byte size, then the raw int follows.
    ParcelWriter.writeHeader(dest, 1, 4);
    dest.writeInt(this.taskId);
    ParcelWriter.writeString(dest, 2, this.className);
    ParcelWriter.writeParcelable(dest, 3, this.intent, flags);
    ParcelWriter.finishObjectHeader(dest, start);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof ActivityInfo)) {
      return false;
    }

    ActivityInfo that = (ActivityInfo) obj;
    return taskId == that.taskId &&
        Objects.equals(className, that.className) &&
            Objects.equals(intent, that.intent);
  }

  @Override
  public int hashCode() {
    // Hashing only taskId stays consistent with equals, because equal objects always share taskId.
    return taskId;
  }

  public static ActivityInfo fromActivity(Activity activity) {
    // taskId is filled from the activity object's own hashCode.
    return new ActivityInfo(
        activity.hashCode(), activity.getClass().getCanonicalName(), activity.getIntent());
  }

  public static final Parcelable.Creator<ActivityInfo> CREATOR = new ParcelableCreator(15);
  public final Intent intent;
  public final int taskId;
  public final String className;

  public ActivityInfo(int taskId, String className, Intent intent) {
    this.taskId = taskId;
    this.className = className;
    this.intent = intent;
  }
}
