package com.syrator.data_interface.media

import java.io.Serializable

/**
 * What a survey page asks of a media question: the capture event ("photo-capture",
 * "video-capture", "audio-capture", "barcode-capture"), the file key, the JavaScript callback and
 * the question id, and the limits (seconds) and quality of the capture.
 */
class MediaQuestionConfig : Serializable {
    var event: String? = null
    var key: String? = null
    var callback: String? = null
    var qid: String? = null
    var audio_max_time: Int? = null
    var video_max_time: Int? = null
    var video_quality: Int? = null

    override fun toString(): String =
        "MediaQuestionConfig(event=$event, key=$key, callback=$callback, qid=$qid, " +
            "audio_max_time=$audio_max_time, video_max_time=$video_max_time, video_quality=$video_quality)"
}
