package app.miteza.remote;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import java.util.LinkedHashSet;

/**
 * The video codecs this device decodes.
 */
public class CodecInfo {
	/**
	 * The decoders' video types as short names, comma-separated, e.g. "h264,mpeg4,vp8"; HEVC (as
	 * "h265,hevc") only when includeHevc.
	 */
	public static String getVideoCodecs(boolean includeHevc) {
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			if (info.isEncoder()) continue;
			for (String type : info.getSupportedTypes()) {
				if (!type.startsWith("video/")) continue;
				if (type.equals("video/hevc")) {
					if (includeHevc) names.add("h265,hevc");
				} else {
					names.add(type.equals("video/avc") ? "h264" : type.equals("video/mp4v-es") ? "mpeg4"
							: type.equals("video/3gpp") ? "h263" : type.substring(Math.max(type.lastIndexOf('.'), 5) + 1));
				}
			}
		}
		return TextUtils.join(",", names);
	}
}
