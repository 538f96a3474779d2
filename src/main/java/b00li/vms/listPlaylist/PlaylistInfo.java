/*
 * Holds one playlist record that Gson reads from JSON, with each annotated field bound to a
 * snake_case key such as rate_count or movie_level_name. It also holds a playpath value that has
 * no JSON binding annotations. Fields are public and also reachable through getter/setter pairs,
 * so code may read or write them either way. toVodInfo copies part of the record into a new
 * VodInfo, and toString prints every field through reflection.
 */
package b00li.vms.listPlaylist;

import b00li.vms.listVideo.VodInfo;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization, and every field
 * type here (String, Integer, double) is itself serializable.
 */
public class PlaylistInfo implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * The Integer fields are boxed, so a key that is missing from the JSON, or sent as null,
     * leaves them null. Unboxing such a field into an int then throws a NullPointerException.
     */
    @SerializedName("type")
    @Expose
    public Integer type;

    @SerializedName("no")
    @Expose
    public Integer no;

    @SerializedName("tags")
    @Expose
    public String tags;

    @SerializedName("uid")
    @Expose
    public String uid;

    @SerializedName("hidden")
    @Expose
    public Integer hidden;

    @SerializedName("ecount")
    @Expose
    public Integer ecount;

    /**
     * The key is spelled orgin in both the JSON and the field name, so renaming only one side
     * stops the value from being bound.
     */
    @SerializedName("orgin")
    @Expose
    public String orgin;

    @SerializedName("actor")
    @Expose
    public String actor;

    /**
     * Unlike the other numeric fields, rate is a primitive double. A missing key leaves it at 0.0,
     * and Gson skips a JSON null for a primitive field, so that case also stays 0.0.
     */
    @SerializedName("rate")
    @Expose
    public double rate;

    @SerializedName("rate_count")
    @Expose
    public Integer rateCount;

    @SerializedName("finished")
    @Expose
    public Integer finished;

    @SerializedName("movie_level")
    @Expose
    public Integer movieLevel;

    @SerializedName("virtual_deleted")
    @Expose
    public Integer virtualDeleted;

    @SerializedName("share_count")
    @Expose
    public Integer shareCount;

    @SerializedName("down_level")
    @Expose
    public Integer downLevel;

    @SerializedName("episodes")
    @Expose
    public Integer episodes;

    @SerializedName("assets1")
    @Expose
    public String assets1;

    @SerializedName("created_time")
    @Expose
    public String createdTime;

    @SerializedName("updated_time")
    @Expose
    public String updatedTime;

    @SerializedName("uid_name")
    @Expose
    public String uidName;

    @SerializedName("audit_uid_name")
    @Expose
    public String auditUidName;

    @SerializedName("assets1_name")
    @Expose
    public String assets1Name;

    @SerializedName("assets1_storage_id")
    @Expose
    public String assets1StorageId;

    @SerializedName("assets1_slice_id")
    @Expose
    public String assets1SliceId;

    @SerializedName("assets1_path")
    @Expose
    public String assets1Path;

    @SerializedName("vod_type")
    @Expose
    public String vodType;

    @SerializedName("movie_level_name")
    @Expose
    public String movieLevelName;

    @SerializedName("description")
    @Expose
    public String description;

    public String playpath;

    public String getPlaypath() {
        return playpath;
    }

    public void setPlaypath(String playpath) {
        this.playpath = playpath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getNo() {
        return no;
    }

    public void setNo(Integer no) {
        this.no = no;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getHidden() {
        return hidden;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    public Integer getEcount() {
        return ecount;
    }

    public void setEcount(Integer ecount) {
        this.ecount = ecount;
    }

    public String getOrgin() {
        return orgin;
    }

    public void setOrgin(String orgin) {
        this.orgin = orgin;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    /**
     * Autoboxes the primitive field, so the result is never null, even when the JSON had no rate.
     */
    public Double getRate() {
        return rate;
    }

    /**
     * Passing null throws a NullPointerException when the Double is unboxed into the primitive
     * field.
     */
    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Integer getRateCount() {
        return rateCount;
    }

    public void setRateCount(Integer rateCount) {
        this.rateCount = rateCount;
    }

    public Integer getFinished() {
        return finished;
    }

    public void setFinished(Integer finished) {
        this.finished = finished;
    }

    public Integer getMovieLevel() {
        return movieLevel;
    }

    public void setMovieLevel(Integer movieLevel) {
        this.movieLevel = movieLevel;
    }

    public Integer getVirtualDeleted() {
        return virtualDeleted;
    }

    public void setVirtualDeleted(Integer virtualDeleted) {
        this.virtualDeleted = virtualDeleted;
    }

    public Integer getShareCount() {
        return shareCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public Integer getDownLevel() {
        return downLevel;
    }

    public void setDownLevel(Integer downLevel) {
        this.downLevel = downLevel;
    }

    public Integer getEpisodes() {
        return episodes;
    }

    public void setEpisodes(Integer episodes) {
        this.episodes = episodes;
    }

    public String getAssets1() {
        return assets1;
    }

    public void setAssets1(String assets1) {
        this.assets1 = assets1;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getUidName() {
        return uidName;
    }

    public void setUidName(String uidName) {
        this.uidName = uidName;
    }

    public String getAuditUidName() {
        return auditUidName;
    }

    public void setAuditUidName(String auditUidName) {
        this.auditUidName = auditUidName;
    }

    public String getAssets1Name() {
        return assets1Name;
    }

    public void setAssets1Name(String assets1Name) {
        this.assets1Name = assets1Name;
    }

    public String getAssets1StorageId() {
        return assets1StorageId;
    }

    public void setAssets1StorageId(String assets1StorageId) {
        this.assets1StorageId = assets1StorageId;
    }

    public String getAssets1SliceId() {
        return assets1SliceId;
    }

    public void setAssets1SliceId(String assets1SliceId) {
        this.assets1SliceId = assets1SliceId;
    }

    public String getAssets1Path() {
        return assets1Path;
    }

    public void setAssets1Path(String assets1Path) {
        this.assets1Path = assets1Path;
    }

    public String getVodType() {
        return vodType;
    }

    public void setVodType(String vodType) {
        this.vodType = vodType;
    }

    public String getMovieLevelName() {
        return movieLevelName;
    }

    public void setMovieLevelName(String movieLevelName) {
        this.movieLevelName = movieLevelName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * link_id is bound like the other fields, but neither the full constructor nor toVodInfo
     * touches it.
     */
    @SerializedName("link_id")
    @Expose
    public String linkId;

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    /**
     * Sets every JSON-bound field except linkId and leaves playpath null. A null rate argument
     * throws a NullPointerException at the unboxing assignment into the primitive field.
     */
    public PlaylistInfo(String id, String name, Integer type, Integer no, String tags, String uid, Integer hidden,
                        Integer ecount, String orgin, String actor, Double rate, Integer rateCount, Integer finished,
                        Integer movieLevel, Integer virtualDeleted, Integer shareCount, Integer downLevel,
                        Integer episodes, String assets1, String createdTime, String updatedTime, String uidName,
                        String auditUidName, String assets1Name, String assets1StorageId, String assets1SliceId,
                        String assets1Path, String vodType, String movieLevelName, String description) {
        super();
        this.id = id;
        this.name = name;
        this.type = type;
        this.no = no;
        this.tags = tags;
        this.uid = uid;
        this.hidden = hidden;
        this.ecount = ecount;
        this.orgin = orgin;
        this.actor = actor;
        this.rate = rate;
        this.rateCount = rateCount;
        this.finished = finished;
        this.movieLevel = movieLevel;
        this.virtualDeleted = virtualDeleted;
        this.shareCount = shareCount;
        this.downLevel = downLevel;
        this.episodes = episodes;
        this.assets1 = assets1;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.uidName = uidName;
        this.auditUidName = auditUidName;
        this.assets1Name = assets1Name;
        this.assets1StorageId = assets1StorageId;
        this.assets1SliceId = assets1SliceId;
        this.assets1Path = assets1Path;
        this.vodType = vodType;
        this.movieLevelName = movieLevelName;
        this.description = description;
    }

    /**
     * Gson uses this constructor to create an instance and then sets the fields. Keys absent from
     * the JSON keep the Java defaults: null, or 0.0 for rate.
     */
    public PlaylistInfo() {
    }

    @Override
    public String toString() {
        // reflectionToString lists every instance field as name=value pairs, null values included.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Builds a new VodInfo on each call and leaves this object unchanged. type, ecount, rateCount,
     * finished, shareCount, downLevel, auditUidName, movieLevelName, linkId and the assets1 name,
     * storage, slice and path fields are not carried over.
     */
    public VodInfo toVodInfo() {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setId(id);
        vodInfo.setName(name);
        vodInfo.setVodType(vodType);
        vodInfo.setNo(no);
        vodInfo.setTags(tags);
        vodInfo.setUid(uid);
        vodInfo.setHidden(hidden);
        vodInfo.setOrgin(orgin);
        vodInfo.setActor(actor);
        // Narrowing from double to float loses precision. For example, 4.35 becomes the nearest
        // float, which widens back to about 4.349999904632568. A rate that was never set arrives
        // as 0.0.
        vodInfo.setRate((float) rate);
        vodInfo.setMovieLevel(movieLevel);
        vodInfo.setVirtualDeleted(virtualDeleted);
        vodInfo.setCreatedTime(createdTime);
        vodInfo.setUpdatedTime(updatedTime);
        vodInfo.setUidName(uidName);
        vodInfo.setAssets1(assets1);
        vodInfo.setDescription(description);
        vodInfo.setPlaypath(playpath);
        // The playlist's episodes count becomes the VodInfo's last episode, so episodes 12 gives
        // lastEpisode 12.
        vodInfo.setLastEpisode(episodes);
        // assets1 is passed both as the VodInfo's assets1 and as its thumbnail, so both receive
        // the same value.
        vodInfo.setThumbnail(assets1);
        return vodInfo;
    }
}
