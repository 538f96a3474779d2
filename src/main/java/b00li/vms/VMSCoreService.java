/*
 * Wraps a Retrofit interface for the content server. Each operation builds a parameter map with
 * query, adds its own fields and enqueues the call, and the reply body must carry the code "OK"
 * before its list and paging reach the caller's callback. An OkHttp interceptor adds the Referer
 * header, and a callback executor posts every Retrofit callback to the main looper's Handler. The
 * api client is built once from host and referer, so changing those fields later does not rebuild
 * it, while query reads uid and vodUid anew on each call.
 */
package b00li.vms;

import android.os.Handler;
import android.os.Looper;

import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.vms.listVideo.VodInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the VMS content server: every call is a GET of "api?" whose "op" parameter selects the
 * operation. Callbacks arrive on the main thread.
 */
public class VMSCoreService {
    /**
     * Per request, exactly one of the two methods is called, on the main thread.
     */
    public interface IOnListVideosCallBack {
        void onListVideo(List<VodInfo> videos, Page pageInfo);
        void onError(Error error);
    }

    public interface IOnListPlaylistCallBack {
        void onListPlaylist(List<PlaylistInfo> playlist, Page pageInfo);
        void onError(Error error);
    }

    public interface IOnGetVideoInfoCallBack {
        void onSuccess(VodInfo vodInfo);
        void onError(Error error);
    }

    /** Paging of a list: pageNo counts from 1; total is -1 while unknown. */
    public static class Page {
        public Integer pageNo = 1;
        public Integer pageCount = 0;
        public Integer pageSize = 10;
        /**
         * pageOf also gives -1 when the reply has no total.
         */
        public Integer total = -1;

        public Page() {
        }

        public Page(int size) {
            this.pageSize = size;
        }
    }

    public final IVMSCoreRTF api;
    public String uid;
    public String host;
    public String referer;
    public String rtmfpHost;
    /**
     * When non-empty, vodUid replaces uid in every request (see query).
     */
    public String vodUid;
    public String vodHost;
    public String vodRtmfpHost;
    public String marqueeMsg;

    public VMSCoreService(String uid, String host, final String referer, String rtmfpHost,
            String vodUid, String vodHost, String vodRtmfpHost) {
        this.uid = uid;
        this.host = host;
        this.referer = referer;
        this.rtmfpHost = rtmfpHost;
        this.vodUid = vodUid;
        this.vodHost = vodHost;
        this.vodRtmfpHost = vodRtmfpHost;
        // Posting through this Handler moves Retrofit callbacks from the network thread onto the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                // Reads the constructor parameter, not the field, so later changes to referer
                // never reach requests; a null or empty referer sends no header.
                if (referer != null && !referer.isEmpty()) {
                    request.header("Referer", referer);
                }
                return chain.proceed(request.build());
            }
        }).build();
        // Retrofit requires a base URL ending in "/", so a host without one gets it appended; a
        // host it cannot parse makes build throw IllegalArgumentException, which BonatvApplication
        // catches.
        api = new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IVMSCoreRTF.class);
    }

    /**
     * Returns a new map per request so each caller can add its own fields; a null page sends no
     * paging, as in getVideoInfo.
     */
    public final Map<String, String> query(String op, Page page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", op);
        // vodUid "" with uid "a" falls back and sends uid=a.
        params.put("uid", vodUid == null || vodUid.isEmpty() ? uid : vodUid);
        if (page != null) {
            params.put("page_no", String.valueOf(page.pageNo));
            params.put("page_size", String.valueOf(page.pageSize));
        }
        return params;
    }

    /**
     * Null reply fields fall back to pageNo 1, pageCount 0, pageSize 0 and total -1.
     */
    public static Page pageOf(Integer pageNo, Integer pageCount, Integer pageSize, Integer total) {
        Page page = new Page();
        page.pageNo = pageNo == null ? 1 : pageNo;
        page.pageCount = pageCount == null ? 0 : pageCount;
        page.pageSize = pageSize == null ? 0 : pageSize;
        page.total = total == null ? -1 : total;
        return page;
    }

    /** A failed call or a reply whose code is not OK becomes an Error. */
    public static Error failure(Response<?> response, String code) {
        // A non-2xx reply reports its status, e.g. "HTTP 404". A 2xx reply gets here only with a
        // missing body or a code other than OK and is reported as "VMS error: " plus that code,
        // which prints "null" when absent.
        if (!response.isSuccessful()) {
            return new Error("HTTP " + response.code());
        }
        return new Error("VMS error: " + code);
    }

    public void searchVideos(String key, int state, String sortBy, final IOnListVideosCallBack callback, Page page) {
        Map<String, String> params = query("search_videos", page);
        params.put("key", key);
        params.put("state", String.valueOf(state));
        // A null sortBy leaves sort out of the request.
        if (sortBy != null) {
            params.put("sort", sortBy);
        }
        enqueueVideos(api.searchVideos(params), callback);
    }

    public void listVideos(String playlistId, String type, IOnListVideosCallBack callback, Page page) {
        Map<String, String> params = query("list_videos", page);
        params.put("playlist_id", playlistId);
        params.put("type", type);
        enqueueVideos(api.ListVideos(params), callback);
    }

    public void searchPlayList(String key, int state, String sortBy, final IOnListPlaylistCallBack callback, Page page) {
        Map<String, String> params = query("search_playlists", page);
        params.put("key", key);
        params.put("state", String.valueOf(state));
        if (sortBy != null) {
            params.put("sort", sortBy);
        }
        // Same reply handling as enqueueVideos, but for the playlist reply type, whose result is a
        // list of PlaylistInfo.
        api.searchPlaylist(params).enqueue(new Callback<b00li.vms.listPlaylist.ResPojo>() {
            @Override
            public void onResponse(Call<b00li.vms.listPlaylist.ResPojo> call, Response<b00li.vms.listPlaylist.ResPojo> response) {
                b00li.vms.listPlaylist.ResPojo body = response.body();
                if (body == null || !"OK".equals(body.code)) {
                    callback.onError(failure(response, body == null ? null : body.code));
                    return;
                }
                // A missing result becomes an empty list, so callers never receive null.
                List<PlaylistInfo> list = body.result == null ? new ArrayList<PlaylistInfo>() : body.result;
                callback.onListPlaylist(list, pageOf(body.pageNo, body.pageCount, body.pageSize, body.total));
            }

            @Override
            public void onFailure(Call<b00li.vms.listPlaylist.ResPojo> call, Throwable t) {
                callback.onError(new Error(t));
            }
        });
    }

    public void getVideoInfo(String id, String type, final IOnGetVideoInfoCallBack callback) {
        Map<String, String> params = query("video_info", null);
        params.put("id", id);
        params.put("type", type);
        enqueueVideos(api.getVideoInfo(params), new IOnListVideosCallBack() {
            @Override
            public void onListVideo(List<VodInfo> videos, Page pageInfo) {
                // The first video of the reply is the result; an empty result gives
                // onSuccess(null) instead of an error.
                callback.onSuccess(videos.isEmpty() ? null : videos.get(0));
            }

            @Override
            public void onError(Error error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Shared handling for every call whose reply is a video list. Transport failures, non-2xx
     * replies and codes other than OK go to onError, and anything else hands over the list and its
     * paging.
     */
    public final void enqueueVideos(Call<b00li.vms.listVideo.ResPojo> call, final IOnListVideosCallBack callback) {
        call.enqueue(new Callback<b00li.vms.listVideo.ResPojo>() {
            @Override
            public void onResponse(Call<b00li.vms.listVideo.ResPojo> call, Response<b00li.vms.listVideo.ResPojo> response) {
                b00li.vms.listVideo.ResPojo body = response.body();
                // "OK".equals treats a null code as a failure instead of throwing
                // NullPointerException.
                if (body == null || !"OK".equals(body.code)) {
                    callback.onError(failure(response, body == null ? null : body.code));
                    return;
                }
                List<VodInfo> list = body.result == null ? new ArrayList<VodInfo>() : body.result;
                callback.onListVideo(list, pageOf(body.pageNo, body.pageCount, body.pageSize, body.total));
            }

            @Override
            public void onFailure(Call<b00li.vms.listVideo.ResPojo> call, Throwable t) {
                // Network errors and bodies the Gson converter cannot parse arrive here as t,
                // wrapped in an Error.
                callback.onError(new Error(t));
            }
        });
    }

    public String getVodhost() {
        return vodHost;
    }

    public void setVodHost(String vodHost) {
        this.vodHost = vodHost;
    }

    public String getVodRtmfpHost() {
        return vodRtmfpHost;
    }

    public void setVodRtmfphost(String vodRtmfpHost) {
        this.vodRtmfpHost = vodRtmfpHost;
    }

    public void setMarqueeMsg(String marqueeMsg) {
        this.marqueeMsg = marqueeMsg;
    }
}
