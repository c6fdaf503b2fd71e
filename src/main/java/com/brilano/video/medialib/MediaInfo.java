/*
 * Holds a media file's properties, which MediaApi's getMediaInfo and getAudioInfo pass to native
 * code to fill in before returning. Besides plain getters and setters, it derives answers from the
 * stored values. These are the longer of the two stream durations, whether each stream exists
 * (judged by a positive duration), and whether the audio format and video codec are ones the
 * library accepts.
 */
package com.brilano.video.medialib;

public class MediaInfo {

	public SampleFormat getSampleFormat() {
		return sampleFormat;
	}

	public void setSampleFormat(SampleFormat sampleFormat) {
		this.sampleFormat = sampleFormat;
	}

	public enum SampleFormat {
		UNKNOW, U8, S16, S32, FLT, U8P, S16P, S32P, FLTP
	}

	public enum VideoCodec {
		UNKNOWN, H264
	}

	public enum PixelFormat {
		UNKNOW, YUV420P, YUYV422, YUV422P, NV12, NV21, RGB24
	}

	public enum VideoFormat {
		MP4, MKV, THREEGP, FLV, AVI, NONE
	}

	public enum AudioFormat {
		NONE, MP3, MP3ADU, AAC
	}

	/**
	 * The enum fields stay null until set, so their getters can return null; isSupportAudio checks
	 * for that case.
	 */
	private PixelFormat pixelFormat;
	private VideoFormat videoFormat;
	private AudioFormat audioFormat;
	private VideoCodec videoCodec;
	private SampleFormat sampleFormat;
	private int width;
	private int height;
	private int fps;
	private int rotate;
	/**
	 * Kept apart from the per-stream durations; getMediaDuration does not read it.
	 */
	private double duration;
	private double audioDuration;
	private double videoDuration;
	private int sampleRate;
	private int channelLayout;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	@Deprecated
	public double getDuration() {
		return duration;
	}

	public double getAudioDuration() {
		return audioDuration;
	}

	public double getVideoDuration() {
		return videoDuration;
	}

	public void setAudioDuration(double audioDuration) {
		this.audioDuration = audioDuration;
	}

	public void setVideoDuration(double videoDuration) {
		this.videoDuration = videoDuration;
	}

	/**
	 * Example: video 10.0 and audio 12.5 give 12.5; when the two are equal, the audio value is
	 * returned.
	 */
	public double getMediaDuration() {
		return videoDuration > audioDuration ? videoDuration : audioDuration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getChannelLayout() {
		return channelLayout;
	}

	public void setChannelLayout(int channelLayout) {
		this.channelLayout = channelLayout;
	}

	public AudioFormat getAudioFormat() {
		return audioFormat;
	}

	public void setAudioFormat(AudioFormat audioFormat) {
		this.audioFormat = audioFormat;
	}

	public VideoFormat getVideoFormat() {
		return videoFormat;
	}

	/**
	 * MediaApi.getMediaInfo sets this from the path ending before probing, so "clip.mp4" gives MP4
	 * and an unmatched ending gives NONE.
	 */
	public void setVideoFormat(VideoFormat videoFormat) {
		this.videoFormat = videoFormat;
	}

	public PixelFormat getPixelFormat() {
		return pixelFormat;
	}

	public void setPixelFormat(PixelFormat pixelFormat) {
		this.pixelFormat = pixelFormat;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public VideoCodec getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(VideoCodec videoCodec) {
		this.videoCodec = videoCodec;
	}

	public boolean hasVideo() {
		return videoDuration > 0;
	}

	public boolean hasAudio() {
		return audioDuration > 0;
	}

	public boolean isSupportAudio() {
		return audioFormat != null && audioFormat != AudioFormat.NONE;
	}

	/**
	 * Only H264 counts; UNKNOWN or an unset null codec gives false.
	 */
	public boolean isSupportVideo() {
		return videoCodec == VideoCodec.H264;
	}
}
