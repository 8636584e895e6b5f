package com.lanteza.gocoder.sdk.support.player;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

/**
 * Drives a decoder: startDecoder, then processBuffer for each encoded buffer, then stopDecoder.
 * Subclasses do the decoding in the on* hooks and record their errors in mDecoderStatus.
 */
public abstract class DecoderBase
{
	protected WZStatus mDecoderStatus = new WZStatus(0);

	private long mTimeDecodingLoopStarted = 0;

	public String getTag()
	{
		return getClass().getSimpleName();
	}

	public WZStatus getDecoderStatus()
	{
		return mDecoderStatus;
	}

	/**
	 * Wall-clock milliseconds at which the decoder last started running, 0 when it never did.
	 */
	public long getTimeDecodingLoopStarted()
	{
		return mTimeDecodingLoopStarted;
	}

	/**
	 * Starts the decoder for the given stream settings and codec init data. Returns the decoder
	 * status: running (3) on success, else idle (0) with the error, if any, as its last error.
	 */
	public WZStatus startDecoder(WZMediaConfig decoderConfig, byte[] initData)
	{
		mDecoderStatus.clearLastError();
		mDecoderStatus.setState(1);

		WZStatus status = onStartDecoder(decoderConfig, initData);
		if (status != null && status.isRunning())
		{
			mTimeDecodingLoopStarted = System.currentTimeMillis();
			mDecoderStatus.setState(3);
		}
		else
		{
			mDecoderStatus.setState(0);
		}
		return mDecoderStatus;
	}

	/**
	 * Decodes one buffer. dataType 4 or 6 marks codec config data, -1 the end of the stream.
	 * Returns the subclass's result (-1 error). A failed buffer leaves the decoder idle.
	 */
	public int processBuffer(int dataType, byte[] encodedBuffer, long timecode, long firstTimecode, long lastTimecode)
	{
		mDecoderStatus.clearLastError();
		int result = onProcessBuffer(dataType, encodedBuffer, timecode, firstTimecode, lastTimecode);
		if (mDecoderStatus.getLastError() != null)
			mDecoderStatus.setState(0);
		return result;
	}

	public void stopDecoder()
	{
		if (!mDecoderStatus.isIdle())
			mDecoderStatus.setState(4);
		onStopDecoder();
		mDecoderStatus.setState(0);
	}

	/**
	 * A buffer's timecode counted from the first timecode of the stream, in ms.
	 */
	protected long computeBufferTimecodeOffset(long timecode, long firstTimecode)
	{
		return timecode - firstTimecode;
	}

	protected abstract String getCodecMimeType();

	protected abstract WZStatus onStartDecoder(WZMediaConfig decoderConfig, byte[] initData);

	/**
	 * Milliseconds of decoding since the decoder started.
	 */
	public abstract long getCurrentTimecode();

	protected abstract int onProcessBuffer(int dataType, byte[] encodedBuffer, long timecode, long firstTimecode, long lastTimecode);

	protected abstract void onStopDecoder();
}
