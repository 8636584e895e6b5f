/*
 * Runs an Android MediaCodec decoder behind the DecoderBase start, process and stop hooks, and
 * leaves building the input format and handling decoded output to subclasses. onStartDecoder
 * builds the format, then creates, configures and starts the codec and caches its buffer arrays.
 * onProcessBuffer then queues one encoded buffer and drains output until the codec has nothing
 * more to give. Errors go into mMediaCodecStatus and are copied to mDecoderStatus, and an error
 * while processing stops the decoder. onStopDecoder queues end-of-stream, drains the codec and
 * then releases it along with every cached buffer.
 */
package com.lanteza.gocoder.sdk.support.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.errors.WZPlatformError;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class MediaCodecDecoder extends DecoderBase
{
	/**
	 * Wait in microseconds passed to every dequeue call, so each feed or drain step blocks for at
	 * most 5 ms.
	 */
	private static final long TIMEOUT_USEC = 5000;

	MediaCodec mMediaCodec = null;
	Surface mOutputSurface = null;

	/**
	 * These three fields are taken from the codec once it has started and are indexed by the
	 * positions dequeue returns; releaseResources and each restart set them back to null.
	 */
	private MediaCodec.BufferInfo mOutputBufferInfo = null;
	private ByteBuffer[] mInputBuffers = null;
	private ByteBuffer[] mOutputBuffers = null;

	/**
	 * Lifecycle state and last error of the codec itself, kept apart from mDecoderStatus in
	 * DecoderBase.
	 */
	WZStatus mMediaCodecStatus = new WZStatus(0);

	MediaCodecDecoder()
	{
	}

	public Surface getOutputSurface()
	{
		synchronized (this)
		{
			return mOutputSurface;
		}
	}

	public void setOutputSurface(Surface surface)
	{
		// configure reads the surface only on start, so it is replaced only while idle; otherwise
		// the call is logged and ignored.
		if (mMediaCodecStatus.isIdle())
		{
			synchronized (this)
			{
				mOutputSurface = surface;
			}
		}
		else
		{
			WZLog.warn(getTag(), "The output surface cannot be set while the decoder is running");
		}
	}

	@Override
	protected WZStatus onStartDecoder(WZMediaConfig decoderConfig, byte[] initData)
	{
		// A running decoder is flushed, stopped and released, then a new codec is created below.
		// Failures here are only logged.
		if (mMediaCodecStatus.isRunning() && mMediaCodec != null)
		{
			try
			{
				mMediaCodec.flush();
			}
			catch (Exception e)
			{
				WZLog.error(getTag(), "An exception occurred attempting to flush the decoder", e);
			}

			try
			{
				mMediaCodec.stop();
			}
			catch (Exception e)
			{
				WZLog.error(getTag(), "An exception occurred attempting to stop the decoder", e);
			}

			try
			{
				mMediaCodec.release();
			}
			catch (Exception e)
			{
				WZLog.error(getTag(), "An exception occurred attempting to release the decoder", e);
			}

			// Nulling the reference makes the creation step below build a new codec instead of
			// touching the released one.
			mMediaCodec = null;
		}
		else
		{
			// If the codec is not running, its status is reset to 0 and any codec object still
			// held is reused at the creation step.
			mMediaCodecStatus.setState(0);
		}

		mOutputBufferInfo = null;
		mInputBuffers = null;
		mOutputBuffers = null;

		mMediaCodecStatus.clearLastError();
		mMediaCodecStatus.setState(1);

		// When the subclass returns null, the last error is copied to mDecoderStatus; it is null
		// unless createMediaFormat set one, because it was cleared just above.
		MediaFormat mediaFormat = createMediaFormat(decoderConfig, initData);
		if (mediaFormat != null)
		{
			try
			{
				if (mMediaCodec == null)
				{
					mMediaCodec = MediaCodec.createDecoderByType(getCodecMimeType());
				}
				WZLog.debug(getTag(), "MediaCodec decoder (" + mMediaCodec.getName() + ") input format = " + mediaFormat.toString());

				mMediaCodec.configure(mediaFormat, mOutputSurface, null, 0);

				mMediaCodec.start();

				mediaFormat = mMediaCodec.getOutputFormat();
				WZLog.debug(getTag(), "MediaCodec decoder (" + mMediaCodec.getName() + ") output format = " + mediaFormat.toString());

				// These are legacy array APIs, and dequeue positions index into them, so the
				// output array must be fetched again when the codec reports changed buffers.
				mInputBuffers = mMediaCodec.getInputBuffers();
				mOutputBuffers = mMediaCodec.getOutputBuffers();
				mOutputBufferInfo = new MediaCodec.BufferInfo();

				mMediaCodecStatus.setState(3);
			}
			catch (Exception e)
			{
				// Any failure in create, configure or start releases the codec, wraps the
				// exception as error 91 and returns the status to 0, so the caller sees the error
				// in the returned status.
				releaseResources();
				mMediaCodecStatus.setError(new WZPlatformError(91, e));
				mDecoderStatus.setError(mMediaCodecStatus.getLastError());
				WZLog.error(getTag(), mMediaCodecStatus.getLastError());
				mMediaCodecStatus.setState(0);
			}
		}
		else
		{
			releaseResources();
			mMediaCodecStatus.setState(0);
			mDecoderStatus.setError(mMediaCodecStatus.getLastError());
		}

		return mMediaCodecStatus;
	}

	protected abstract MediaFormat createMediaFormat(WZMediaConfig decoderConfig, byte[] initData);

	@Override
	public long getCurrentTimecode()
	{
		if (getDecoderStatus().isIdle())
		{
			return 0;
		}
		// Wall-clock milliseconds since the decoding loop started, not a timecode read from the
		// stream.
		return System.currentTimeMillis() - getTimeDecodingLoopStarted();
	}

	@Override
	protected int onProcessBuffer(int dataType, byte[] encodedBuffer, long timecode, long firstTimecode, long lastTimecode)
	{
		int decodedType = -1;

		if (mMediaCodecStatus.isRunning())
		{
			mMediaCodecStatus.clearLastError();
			decodedType = feedInputBuffer(dataType, timecode, encodedBuffer);
			// Output is drained only after a buffer was queued (4), and draining repeats while it
			// returns 4 or 1; it stops on 3 (no output or end-of-stream), on -1 (exception), or on
			// any other value the subclass returns.
			if(decodedType == 4)
			{
				do
				{
					decodedType = drainOutputBuffer(firstTimecode, lastTimecode);
				}
				while(decodedType == 4 || decodedType == 1);
			}

			// A 3 from either step reaches the caller as 1.
			if(decodedType == 3)
				decodedType = 1;

			// An error from feeding or draining stops the decoder; onStopDecoder then skips the
			// end-of-stream drain because a last error is set.
			if(mMediaCodecStatus.getLastError() != null)
			{
				mDecoderStatus.setError(mMediaCodecStatus.getLastError());
				onStopDecoder();
			}
		}
		else
		{
			// Processing while the codec is not running records error 90 and returns -1.
			mMediaCodecStatus.setError(new WZPlatformError(90));
			mDecoderStatus.setError(mMediaCodecStatus.getLastError());
			WZLog.error(getTag(), mMediaCodecStatus.getLastError(), mMediaCodecStatus.getLastError().getException());
		}

		return decodedType;
	}

	protected int feedInputBuffer(int dataType, long timecode, byte[] buffer)
	{
		if (mMediaCodecStatus.isIdle())
		{
			return 3;
		}

		// a data type of -1 marks the end of the stream
		if (dataType != -1 && (buffer == null || buffer.length == 0 || !mMediaCodecStatus.isRunning()))
			return 3;

		mMediaCodecStatus.clearLastError();
		// Data types 4 and 6 are queued with the codec-config flag, not as frames.
		int flags = (dataType == 4 || dataType == 6) ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0;

		try
		{
			// A negative index means no input slot was free within the timeout; the data is not
			// queued and 3 is returned.
			int inputPosition = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
			if (inputPosition < 0)
			{
				return 3;
			}

			if (dataType == -1)
			{
				WZLog.debug(getTag(), "Queueing end-of-stream");
				// End-of-stream is an empty buffer carrying only the end-of-stream flag.
				mMediaCodec.queueInputBuffer(inputPosition, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				WZLog.debug(getTag(), "Queued end-of-stream");
				return 4;
			}

			ByteBuffer inputBuffer = mInputBuffers[inputPosition];
			if (inputBuffer != null)
			{
				((Buffer) inputBuffer).clear();
				inputBuffer.put(buffer);
				((Buffer) inputBuffer).flip();

				// Milliseconds become microseconds, so a timecode of 1500 is queued as 1,500,000.
				mMediaCodec.queueInputBuffer(inputPosition, 0, inputBuffer.limit(), 1000 * timecode, flags);

				return 4;
			}
			else
			{
				WZLog.warn(getTag(), "The input buffer dequeued from the decoder was NULL");
				return 3;
			}
		}
		catch (Exception e)
		{
			mMediaCodecStatus.setError(new WZError("An exception occurred feeding the decoder input buffer", e));
			mDecoderStatus.setError(mMediaCodecStatus.getLastError());
			WZLog.error(getTag(), mMediaCodecStatus.getLastError(), mMediaCodecStatus.getLastError().getException());
		}

		// Reached only after an exception.
		return -1;
	}

	private int drainOutputBuffer(long firstTimecode, long lastTimecode)
	{
		if (mMediaCodecStatus.isIdle())
		{
			return 3;
		}

		mMediaCodecStatus.clearLastError();

		try
		{
			int outputPosition = mMediaCodec.dequeueOutputBuffer(mOutputBufferInfo, TIMEOUT_USEC);
			if (outputPosition >= 0)
			{
				// Check if this is the end of stream
				if ((mOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
				{
					WZLog.debug(getTag(), "Dequeued end-of-stream");
					mMediaCodec.releaseOutputBuffer(outputPosition, false);
					WZLog.debug(getTag(), "Release end-of-stream output buffer");
					return 3;
				}

				// A firstTimecode of -1, as onStopDecoder passes, or a codec that is not running,
				// discards the frame but still releases it so the codec can reuse the slot.
				if (firstTimecode == -1 || !mMediaCodecStatus.isRunning())
				{
					mMediaCodec.releaseOutputBuffer(outputPosition, false);
					return 4;
				}

				ByteBuffer outputBuffer = mOutputBuffers[outputPosition];
				if (outputBuffer != null)
				{
					((Buffer) outputBuffer).position(mOutputBufferInfo.offset);
					((Buffer) outputBuffer).limit(mOutputBufferInfo.offset + mOutputBufferInfo.size);

					// Long division truncates first, so 1,234,567 µs becomes 1234 ms.
					long outputTimecode = Math.round(mOutputBufferInfo.presentationTimeUs / 1000);
					int bufferSize = mOutputBufferInfo.size;

					long timecodeOffset = computeBufferTimecodeOffset(outputTimecode, firstTimecode);

					return processOutputBuffer(mMediaCodec, outputPosition, mOutputBufferInfo, outputBuffer, outputTimecode, timecodeOffset, firstTimecode, lastTimecode, bufferSize);
				}
				else
				{
					WZLog.warn(getTag(), "The output buffer dequeued from the decoder was NULL");
					mMediaCodec.releaseOutputBuffer(outputPosition, false);
					return 3;
				}
			}
			else if (outputPosition == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
			{
				onOutputFormatChanged(mMediaCodec, mMediaCodec.getOutputFormat());
				return 4;
			}
			else if (outputPosition == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
				{
					onOutputBuffersChanged(mMediaCodec, mMediaCodec.getOutputBuffers());
					return 4;
				}
			else if (outputPosition == MediaCodec.INFO_TRY_AGAIN_LATER)
			{
				// This means no immediate output
				return 3;
			}
			else
			{
				// Unknown codes are logged and then treated like no output (3).
				WZLog.warn(getTag(), "Unexpected return result (" + outputPosition + ") from dequeueOutputBuffer()");
			}

			return 3;
		}
		catch (Exception e)
		{
			mMediaCodecStatus.setError(new WZError("An exception occurred releasing the video decoder output buffer", e));
			mDecoderStatus.setError(mMediaCodecStatus.getLastError());
			WZLog.error(getTag(), mMediaCodecStatus.getLastError(), mMediaCodecStatus.getLastError().getException());
			return -1;
		}
	}

	protected abstract int processOutputBuffer(MediaCodec mediaCodec, int bufferIndex, MediaCodec.BufferInfo bufferInfo, ByteBuffer outputBuffer, long bufferTimecode, long bufferTimecodeOffset, long firstTimecode, long lastTimecode, int bufferSize);

	protected void onOutputBuffersChanged(MediaCodec mediaCodec, ByteBuffer[] byteBuffers)
	{
		// The array argument is ignored and the buffers are fetched again from the codec.
		mOutputBuffers = mediaCodec.getOutputBuffers();
	}

	protected void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat)
	{

	}

	@Override
	protected void onStopDecoder()
	{
		if (mMediaCodecStatus.isRunning())
		{
			mMediaCodecStatus.setState(4);
			if (mMediaCodecStatus.getLastError() == null)
			{
				// Remaining frames are discarded by draining with -1 timecodes after end-of-stream
				// is queued; this is skipped when an error is already recorded.
				feedInputBuffer(-1, -1L, null);

				WZLog.debug(getTag(), "Waiting until end-of-stream");

				int result;
				// The loop ends on the first result other than 4 or 1, and a 5 ms dequeue timeout
				// returns 3 just as the end-of-stream buffer does.
				do
				{
					result = drainOutputBuffer(-1L, -1L);
				}
				while (result == 4 || result == 1);

				WZLog.debug(getTag(), "Got end-of-stream");
			}

			releaseResources();

			mMediaCodecStatus.setState(0);
		}
	}

	protected void releaseResources()
	{
		if (mMediaCodec != null)
		{
			// Stop and release each catch their own exception, so release still runs after a
			// failed stop.
			try
			{
				mMediaCodec.stop();
			}
			catch (Exception e)
			{
				WZLog.warn(getTag(), "A " + e.getClass().getSimpleName() + " exception occurred attempting to stop the decoder");
			}

			try
			{
				mMediaCodec.release();
				WZLog.debug(getTag(), "Released MediaCodec");
			}
			catch (Exception e)
			{
				WZLog.warn(getTag(), "A " + e.getClass().getSimpleName() + " exception occurred attempting to stop the decoder");
			}
		}
		// Fields are cleared even when no codec existed, leaving the decoder in the same state as
		// one never started.
		mMediaCodec = null;
		mOutputBufferInfo = null;
		mInputBuffers = null;
		mOutputBuffers = null;
	}
}
