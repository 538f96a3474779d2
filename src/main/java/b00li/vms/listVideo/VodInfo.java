/*
 * Carries one video record that Gson fills from snake_case JSON keys through the @SerializedName
 * annotations, alongside unannotated fields that hold per-viewer playback state set from client
 * code. The getters and setters read and write the public fields directly, with no validation,
 * copying or conversion, so callers can use either route interchangeably. toPlayListInfo copies a
 * subset of the record into a new PlaylistInfo, substituting the client-set thumbnail for the JSON
 * assets1 value, and toString dumps every field by reflection.
 */
package b00li.vms.listVideo;

import b00li.vms.listPlaylist.PlaylistInfo;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No field is transient, so Java serialization carries the playback state fields as well as the
 * JSON-mapped ones.
 */
public class VodInfo implements Serializable {

    @Expose
    @SerializedName("audit_uid")
    public String auditUid;
    @Expose
    @SerializedName("audit_time")
    public String auditTime;
    /**
     * Boxed Integer fields like this one stay null when the JSON key is absent, so callers must
     * null-check before unboxing or they get a NullPointerException.
     */
    @Expose
    @SerializedName("audited")
    public Integer audited;

    @Expose
    @SerializedName("audit_uid_name")
    public String auditUidName;

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("cid")
    public String cid;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("tags")
    public String tags;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("vod_type")
    public String vodType;
    @Expose
    @SerializedName("assets1")
    public String assets1;
    @Expose
    @SerializedName("no")
    public Integer no;
    @Expose
    @SerializedName("uid")
    public String uid;
    @Expose
    @SerializedName("link_id")
    public String linkId;
    /**
     * Unlike the boxed fields this is a primitive float, so a record without this key keeps 0.0f,
     * indistinguishable from a real zero rating.
     */
    @Expose
    @SerializedName("rate")
    public float rate;
    @Expose
    @SerializedName("rate_count")
    public Integer rateCount;
    @Expose
    @SerializedName("movie_level")
    public Integer movieLevel;
    @Expose
    @SerializedName("hidden")
    public Integer hidden;
    @Expose
    @SerializedName("orgin")
    public String orgin;
    @Expose
    @SerializedName("actor")
    public String actor;
    @Expose
    @SerializedName("totalhot")
    public Integer totalhot;
    @Expose
    @SerializedName("dayhot")
    public Integer dayhot;
    @Expose
    @SerializedName("weekhot")
    public Integer weekhot;
    @Expose
    @SerializedName("monhot")
    public Integer monhot;
    @Expose
    @SerializedName("yearhot")
    public Integer yearhot;
    @Expose
    @SerializedName("yearhot_time")
    public String yearhotTime;
    @Expose
    @SerializedName("monhot_time")
    public String monhotTime;
    @Expose
    @SerializedName("weekhot_time")
    public String weekhotTime;
    @Expose
    @SerializedName("dayhot_time")
    public String dayhotTime;
    @Expose
    @SerializedName("duration")
    public Integer duration;
    @Expose
    @SerializedName("process_state")
    public Integer processState;
    @Expose
    @SerializedName("recommand")
    public Integer recommand;
    @Expose
    @SerializedName("state")
    public Integer state;
    @Expose
    @SerializedName("uploader_id")
    public String uploaderId;
    @Expose
    @SerializedName("playpath")
    public String playpath;
    @Expose
    @SerializedName("virtual_deleted")
    public Integer virtualDeleted;
    @Expose
    @SerializedName("created_time")
    public String createdTime;
    @Expose
    @SerializedName("updated_time")
    public String updatedTime;
    @Expose
    @SerializedName("movie_level_name")
    public String movieLevelName;
    @Expose
    @SerializedName("uid_name")
    public String uidName;
    @Expose
    @SerializedName("uploader_id_name")
    public String uploaderIdName;
    /**
     * The JSON key is "episodes" although the field is named _lastEpisode; as a primitive int it
     * reads as 0 when the key is missing, and setLastEpisode can later overwrite the server value.
     */
    @Expose
    @SerializedName("episodes")
    public int _lastEpisode;


    public String _nav;
    public int _index;
    /**
     * Written by setLastAccessTime rather than a setter named after the field, and read back by
     * getLastTimeCode.
     */
    public long _lastTimeCode;
    public int _currentEpisode;
    public long _position;
    /**
     * Not mapped from JSON; it reaches PlaylistInfo as assets1 in toPlayListInfo, so it must be
     * set before that call or the playlist entry gets null there.
     */
    public String thumbnail;



    public String getActor() {
        return actor;
    }

    public String getAssets1() {
        return assets1;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getAuditUid() {
        return auditUid;
    }

    public String getAuditUidName() {
        return auditUidName;
    }

    public Integer getAudited() {
        return audited;
    }

    public String getCid() {
        return cid;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getCurrentEpisode() {
        return _currentEpisode;
    }

    public Integer getDayhot() {
        return dayhot;
    }

    public String getDayhotTime() {
        return dayhotTime;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the boxed value as stored, null included; the same holds for every Integer getter
     * here.
     */
    public Integer getDuration() {
        return duration;
    }

    public Integer getHidden() {
        return hidden;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return _index;
    }

    public int getLastEpisode() {
        return _lastEpisode;
    }

    public long getLastTimeCode() {
        return _lastTimeCode;
    }

    public String getLinkId() {
        return linkId;
    }

    public Integer getMonhot() {
        return monhot;
    }

    public String getMonhotTime() {
        return monhotTime;
    }

    public Integer getMovieLevel() {
        return movieLevel;
    }

    public String getMovieLevelName() {
        return movieLevelName;
    }

    public String getName() {
        return name;
    }

    public String getNav() {
        return _nav;
    }

    public Integer getNo() {
        return no;
    }

    public String getOrgin() {
        return orgin;
    }

    public String getPlaypath() {
        return playpath;
    }

    /**
     * _position and _lastTimeCode are plain longs with no unit fixed by this class; the callers
     * that set them decide what they mean.
     */
    public long getPosition() {
        return _position;
    }

    public Integer getProcessState() {
        return processState;
    }

    public float getRate() {
        return rate;
    }

    public Integer getRateCount() {
        return rateCount;
    }

    public Integer getRecommand() {
        return recommand;
    }

    public Integer getState() {
        return state;
    }

    public String getTags() {
        return tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getTotalhot() {
        return totalhot;
    }

    public String getUid() {
        return uid;
    }

    public String getUidName() {
        return uidName;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public String getUploaderIdName() {
        return uploaderIdName;
    }

    public Integer getVirtualDeleted() {
        return virtualDeleted;
    }

    public String getVodType() {
        return vodType;
    }

    public Integer getWeekhot() {
        return weekhot;
    }

    public String getWeekhotTime() {
        return weekhotTime;
    }

    public Integer getYearhot() {
        return yearhot;
    }

    public String getYearhotTime() {
        return yearhotTime;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setAssets1(String assets1) {
        this.assets1 = assets1;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setAuditUid(String auditUid) {
        this.auditUid = auditUid;
    }

    public void setAuditUidName(String auditUidName) {
        this.auditUidName = auditUidName;
    }

    public void setAudited(Integer audited) {
        this.audited = audited;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCurrentEpisode(int currentEpisode) {
        _currentEpisode = currentEpisode;
    }

    public void setDayhot(Integer dayhot) {
        this.dayhot = dayhot;
    }

    public void setDayhotTime(String dayhotTime) {
        this.dayhotTime = dayhotTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        _index = index;
    }

    /**
     * Despite its name this only stores the given value in _lastTimeCode, which getLastTimeCode
     * returns; nothing here reads the clock.
     */
    public void setLastAccessTime(long lastTimeCode) {
        _lastTimeCode = lastTimeCode;
    }

    /**
     * Replaces whatever Gson read from the "episodes" key, and toPlayListInfo passes this value on
     * as the playlist's episode count.
     */
    public void setLastEpisode(int lastEpisode) {
        _lastEpisode = lastEpisode;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setMonhot(Integer monhot) {
        this.monhot = monhot;
    }

    public void setMonhotTime(String monhotTime) {
        this.monhotTime = monhotTime;
    }

    public void setMovieLevel(Integer movieLevel) {
        this.movieLevel = movieLevel;
    }

    public void setMovieLevelName(String movieLevelName) {
        this.movieLevelName = movieLevelName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNav(String nav) {
        _nav = nav;
    }

    public void setNo(Integer no) {
        this.no = no;
    }

    public void setOrgin(String orgin) {
        this.orgin = orgin;
    }

    public void setPlaypath(String playpath) {
        this.playpath = playpath;
    }

    public void setPosition(long position) {
        _position = position;
    }

    public void setProcessState(Integer processState) {
        this.processState = processState;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setRateCount(Integer rateCount) {
        this.rateCount = rateCount;
    }

    public void setRecommand(Integer recommand) {
        this.recommand = recommand;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTotalhot(Integer totalhot) {
        this.totalhot = totalhot;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUidName(String uidName) {
        this.uidName = uidName;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public void setUploaderIdName(String uploaderIdName) {
        this.uploaderIdName = uploaderIdName;
    }

    public void setVirtualDeleted(Integer virtualDeleted) {
        this.virtualDeleted = virtualDeleted;
    }

    public void setVodType(String vodType) {
        this.vodType = vodType;
    }

    public void setWeekhot(Integer weekhot) {
        this.weekhot = weekhot;
    }

    public void setWeekhotTime(String weekhotTime) {
        this.weekhotTime = weekhotTime;
    }

    public void setYearhot(Integer yearhot) {
        this.yearhot = yearhot;
    }

    public void setYearhotTime(String yearhotTime) {
        this.yearhotTime = yearhotTime;
    }

    /**
     * Builds a new PlaylistInfo on every call and copies field references into it, so later
     * reassignments of this object's fields do not reach the returned one. Audit, popularity, cid,
     * linkId, duration, state and playback-position fields are not carried over.
     */
    public PlaylistInfo toPlayListInfo() {

        PlaylistInfo playlistInfo = new PlaylistInfo();
        playlistInfo.setId(id);
        playlistInfo.setName(name);
        playlistInfo.setVodType(vodType);
        playlistInfo.setNo(no);
        playlistInfo.setTags(tags);
        playlistInfo.setUid(uid);
        playlistInfo.setHidden(hidden);
        playlistInfo.setOrgin(orgin);
        playlistInfo.setActor(actor);
        // Widening float to double keeps the float's binary value, not its decimal text: a rate
        // read as 4.7 arrives as 4.699999809265137.
        playlistInfo.setRate((double) rate);
        playlistInfo.setMovieLevel(movieLevel);
        playlistInfo.setVirtualDeleted(virtualDeleted);
        playlistInfo.setCreatedTime(createdTime);
        playlistInfo.setUpdatedTime(updatedTime);
        playlistInfo.setUidName(uidName);
        // The client-set thumbnail, not this record's JSON assets1, becomes the playlist's
        // assets1; if thumbnail was never set the playlist gets null even when assets1 holds a
        // value.
        playlistInfo.setAssets1(thumbnail);
        playlistInfo.setDescription(description);
        playlistInfo.setPlaypath(playpath);
        playlistInfo.setEpisodes(_lastEpisode);

        return playlistInfo;
    }

    @Override
    public String toString() {
        // Reflection lists every declared field with its current value, client state included, as
        // the class name and identity hash followed by bracketed field=value pairs; no getter is
        // called, so output uses field names such as _lastEpisode rather than JSON keys.
        return ToStringBuilder.reflectionToString(this);
    }
}
