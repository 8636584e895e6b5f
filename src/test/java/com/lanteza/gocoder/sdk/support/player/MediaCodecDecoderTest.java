package com.lanteza.gocoder.sdk.support.player;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.errors.WZPlatformError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** L16: a host's MediaCodecDecoder decodes buffers through Android's MediaCodec. */
@RunWith(RobolectricTestRunner.class)
public class MediaCodecDecoderTest {

    /** A host decoder: upper-case "video" whose frames are collected as text. */
    static class TextDecoder extends MediaCodecDecoder {
        final List<String> frames = new ArrayList<>();

        @Override
        protected String getCodecMimeType() {
            return "video/x-text";
        }

        @Override
        protected MediaFormat createMediaFormat(WZMediaConfig config, byte[] initData) {
            return MediaFormat.createVideoFormat(getCodecMimeType(), config.getVideoFrameWidth(), config.getVideoFrameHeight());
        }

        @Override
        protected int processOutputBuffer(MediaCodec codec, int index, MediaCodec.BufferInfo info, ByteBuffer buffer,
                                          long timecode, long offset, long first, long last, int size) {
            byte[] bytes = new byte[size];
            buffer.get(bytes);
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            frames.add((config ? "config " : "") + new String(bytes) + "@" + timecode + "+" + offset);
            codec.releaseOutputBuffer(index, false);
            return 1;
        }
    }

    /** Android's MediaCodec as Robolectric fakes it, counting the codecs released. */
    @Implements(MediaCodec.class)
    public static class CountingMediaCodec extends ShadowMediaCodec {
        static int released;

        @Implementation
        protected void native_release() {
            released++;
        }
    }

    @Before
    public void upperCaseCodec() {
        ShadowMediaCodec.addDecoder("video/x-text", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> {
            while (in.hasRemaining()) {
                out.put((byte) Character.toUpperCase(in.get()));
            }
        }));
    }

    @Test
    public void decodesConfigAndFramesUntilEndOfStream() {
        TextDecoder decoder = new TextDecoder();
        assertTrue(decoder.startDecoder(new WZMediaConfig(), null).isRunning());

        assertEquals(1, decoder.processBuffer(4, "sps".getBytes(), 1000, 1000, 1000));
        assertEquals(1, decoder.processBuffer(1, "frame".getBytes(), 1040, 1000, 1040));
        assertEquals(1, decoder.processBuffer(-1, null, 0, 1000, 1040));
        decoder.stopDecoder();
        assertEquals("[config SPS@1000+0, FRAME@1040+40]", decoder.frames.toString());
        assertTrue(decoder.getDecoderStatus().isIdle());
        assertNull(decoder.getDecoderStatus().getLastError());
        assertNull(decoder.mMediaCodec);

        // A stopped decoder refuses buffers with an error.
        assertEquals(-1, decoder.processBuffer(1, "late".getBytes(), 1080, 1000, 1080));
        assertTrue(decoder.getDecoderStatus().getLastError() instanceof WZPlatformError);
    }

    @Test
    @Config(shadows = CountingMediaCodec.class)
    public void restartingARunningDecoderReleasesItsCodec() {
        CountingMediaCodec.released = 0;
        TextDecoder decoder = new TextDecoder();
        assertTrue(decoder.startDecoder(new WZMediaConfig(), null).isRunning());
        assertTrue(decoder.startDecoder(new WZMediaConfig(), null).isRunning());
        assertEquals(1, CountingMediaCodec.released);
        assertEquals(1, decoder.processBuffer(1, "frame".getBytes(), 1040, 1000, 1040));
        decoder.stopDecoder();
        assertEquals(2, CountingMediaCodec.released);
    }
}
