/*
 * Holds one page of a video listing decoded by Gson, using the same JSON keys as the playlist
 * response but with VodInfo items in result. It declares no constructors, so Gson uses the
 * implicit no-argument one and then sets the fields.
 */
package b00li.vms.listVideo;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResPojo {

    /**
     * Null when the JSON has no result key, while an empty array yields an empty list, so callers
     * must check before iterating.
     */
    @SerializedName("result")
    @Expose
    public List<VodInfo> result = null;
    @SerializedName("play_host")
    @Expose
    public String playHost;
    /**
     * The Object type lets Gson keep whatever JSON value arrives, for example a string as a String
     * or a number as a Double.
     */
    @SerializedName("play_host_rtmfp")
    @Expose
    public Object playHostRtmfp;
    /**
     * Null when the key is absent, so unboxing it into an int would throw a NullPointerException.
     */
    @SerializedName("total")
    @Expose
    public Integer total;
    @SerializedName("page_no")
    @Expose
    public Integer pageNo;
    @SerializedName("page_size")
    @Expose
    public Integer pageSize;
    @SerializedName("page_count")
    @Expose
    public Integer pageCount;
    @SerializedName("code")
    @Expose
    public String code;

    public List<VodInfo> getResult() {
        return result;
    }

    public void setResult(List<VodInfo> result) {
        this.result = result;
    }

    public String getPlayHost() {
        return playHost;
    }

    public void setPlayHost(String playHost) {
        this.playHost = playHost;
    }

    public Object getPlayHostRtmfp() {
        return playHostRtmfp;
    }

    public void setPlayHostRtmfp(Object playHostRtmfp) {
        this.playHostRtmfp = playHostRtmfp;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
