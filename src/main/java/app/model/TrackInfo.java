/*
 * A track record holding a name, coordinates, altitude, bearing, a type and three flags, made
 * Parcelable. writeToParcel and createFromParcel must use the same field order and value types, or
 * a read record gets shifted values.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackInfo implements Parcelable {
	public String name;
	public double latitude;
	public double longitude;
	public int type;
	public boolean enabled;
	public boolean visible;
	public boolean locked;
	public double altitude;
	public double bearing;
	
	public static final Parcelable.Creator<TrackInfo> CREATOR
	        = new Parcelable.Creator() {
	    @Override
	    public Object createFromParcel(Parcel in) {
	    	TrackInfo result = new TrackInfo();
	    	result.name = in.readString();
	    	result.latitude = in.readDouble();
	    	result.longitude = in.readDouble();
	    	result.type = in.readInt();
	    	// Booleans travel as ints, and any nonzero value reads back as true.
	    	result.enabled = in.readInt()!=0;
	    	result.visible = in.readInt()!=0;
	    	result.locked = in.readInt()!=0;
	    	result.altitude = in.readDouble();
	    	result.bearing = in.readDouble();
	        return result;
	    }

	    @Override
	    public Object[] newArray(int size) {
	        return new TrackInfo[size];
	    }
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order must match the reads in createFromParcel.
		out.writeString(name);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeInt(type);
		out.writeInt(enabled?1:0);
		out.writeInt(visible?1:0);
		out.writeInt(locked?1:0);
		out.writeDouble(altitude);
		out.writeDouble(bearing);
	}
}
