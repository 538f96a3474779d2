/*
 * Holds one page of a playlist listing decoded by Gson. It carries the list of PlaylistInfo items
 * together with the play host, the paging counters and a code string from the same JSON object.
 * All fields are public with matching accessors, and toString prints them through reflection.
 */
package b00li.vms.listPlaylist;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResPojo {

    /**
     * Stays null when the JSON has no result key, so callers must check before iterating. An empty
     * JSON array gives an empty list.
     */
    @SerializedName("result")
    @Expose
    public List<PlaylistInfo> result = null;
    @SerializedName("play_host")
    @Expose
    public String playHost;
    /**
     * Because it is declared as Object, Gson chooses the Java type from the JSON value. A string
     * becomes a String, a number a Double, an object a map, and null stays null.
     */
    @SerializedName("play_host_rtmfp")
    @Expose
    public Object playHostRtmfp;
    /**
     * The paging values are boxed and are null when absent. Nothing here checks that they agree
     * with the size of result.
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

    public List<PlaylistInfo> getResult() {
        return result;
    }

    public void setResult(List<PlaylistInfo> result) {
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

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getResult.
     */
    public ResPojo(List<PlaylistInfo> result, String playHost, Object playHostRtmfp, Integer total, Integer pageNo, Integer pageSize, Integer pageCount, String code) {
        super();
        this.result = result;
        this.playHost = playHost;
        this.playHostRtmfp = playHostRtmfp;
        this.total = total;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.pageCount = pageCount;
        this.code = code;
    }

    /**
     * Lets Gson create an instance before it fills in the fields.
     */
    public ResPojo() {
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
