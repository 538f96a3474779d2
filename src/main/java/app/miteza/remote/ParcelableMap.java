/*
 * A sorted String-to-String TreeMap that can cross a Parcel. Its contents are written with
 * writeMap and read back into a fresh map.
 */
package app.miteza.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TreeMap;

public class ParcelableMap extends TreeMap<String, String> implements Parcelable {
	public static final Parcelable.Creator<ParcelableMap> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			ParcelableMap result = new ParcelableMap();
			// The map is read with a null class loader, which is enough because it holds only
			// strings.
			source.readMap(result, null);
			return result;
		}

		@Override
		public Object[] newArray(int size) {
			return new ParcelableMap [size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(this);
	}
}
