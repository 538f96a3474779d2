/*
 * A Retrofit interface in which every call does a GET on the same "api?" path, so only the query
 * map picks the operation. Video calls parse into listVideo.ResPojo and playlist calls into
 * listPlaylist.ResPojo.
 */
package b00li.vms;

import b00li.vms.listPlaylist.ResPojo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface IVMSCoreRTF {

    @GET("api?") Call<b00li.vms.listVideo.ResPojo> ListVideos(@QueryMap Map<String, String> parameters);
    @GET("api?") Call<ResPojo> ListPlaylist(@QueryMap Map<String, String> parameters);

    @GET("api?") Call<ResPojo> searchPlaylist(@QueryMap Map<String, String> parameters);
    @GET("api?") Call<b00li.vms.listVideo.ResPojo> searchVideos(@QueryMap Map<String, String> parameters);
    @GET("api?") Call<b00li.vms.listVideo.ResPojo> getVideoInfo(@QueryMap Map<String, String> parameters);

}
