/*
 * Runs the export on one worker thread: clip picks the first video and audio tracks,
 * transcodeVideo pulls video samples through a decoder, blends the overlay into each decoded YUV
 * frame and feeds an H.264 encoder whose output drain writes to the Muxer, and copyAudio then
 * copies audio samples untouched. The Muxer starts only once the encoder's output format is known,
 * adding the audio track at the same time, so audio can be written only after video has started
 * it. cancelled is volatile because onFinish() sets it from another thread while every loop polls
 * it. The input path and listeners must be set before clipVideo.
 */
package com.valnofen.landscapevideocapture.mediacodec;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.priralin.listener.VideoClipeProgressListener;
import com.priralin.widgets.SampleControlVideoCopy;
import com.valnofen.landscapevideocapture.CLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 导出视频: 截取 [startUs, endUs] 一段, 用 MediaCodec 解码每一帧(YUV), 把 SampleControlVideoCopy
 * 画出的这一时刻的水印叠上去再编码(H.264), 声音原样保留, 写成 mp4. 在后台线程里做; 进度先视频
 * (0..0.5)后声音(0.5..1); 完成时 onFinish(false), 取消或失败时删掉输出并 onFinish(true); onFinish() 取消.
 */
public class VideoClipper {
    /**
     * Called on the worker thread with true when the export failed or was cancelled and the output
     * was deleted, false on success.
     */
    public interface OnVideoCutFinishListener {
        void onFinish(boolean result);
    }

    private static final String TAG = "VideoClipper";
    private static final String OUTPUT_MIME = "video/avc";
    /**
     * Each blocking dequeue waits at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    //等水印画好的最长时间
    private static final long OVERLAY_WAIT_MS = 1000;

    private final VideoClipeProgressListener progressListener;
    private String inputPath, outputPath;
    private SampleControlVideoCopy overlayView;
    private OnVideoCutFinishListener finishListener;
    private boolean onePicture;
    private volatile boolean cancelled;
    /**
     * Last bitmap the overlay view returned and its pixels scaled to video size; kept so scaling
     * runs only when a different bitmap object arrives.
     */
    private Bitmap overlay;
    private int[] overlayPixels;

    public VideoClipper(Context context, VideoClipeProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    //true: 水印只取第一帧时的一张
    public void isOnePicture(boolean onePicture) {
        this.onePicture = onePicture;
    }

    public void setInputVideoPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOutputVideoPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setWeterView(SampleControlVideoCopy overlayView) {
        this.overlayView = overlayView;
    }

    public void setOnVideoCutFinishListener(OnVideoCutFinishListener listener) {
        this.finishListener = listener;
    }

    //取消导出
    public void onFinish() {
        cancelled = true;
    }

    public void clipVideo(final long startUs, final long endUs) throws IOException {
        // The input is opened on the calling thread, so a bad path throws IOException here before
        // any thread starts.
        final MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inputPath);
        // Reset so a clipper cancelled earlier can run again.
        cancelled = false;
        new Thread(() -> {
            // Starts as failed so any exception leaves it true; after a normal return it takes the
            // cancelled flag, so a cancel mid-way also counts as failure.
            boolean failed = true;
            try {
                clip(extractor, startUs, endUs);
                failed = cancelled;
            } catch (IOException | RuntimeException | InterruptedException e) {
                CLog.d(TAG, "export failed: " + e);
            } finally {
                // Released before the result is reported, whatever happened.
                extractor.release();
            }
            if (failed) {
                // Removes the partial output; delete's result is ignored, so an absent file does
                // no harm.
                new File(outputPath).delete();
            }
            if (finishListener != null) {
                finishListener.onFinish(failed);
            }
        }, TAG).start();
    }

    private void clip(MediaExtractor extractor, long startUs, long endUs) throws IOException, InterruptedException {
        int videoTrack = -1, audioTrack = -1;
        // Only the first track of each kind is used; any later video or audio tracks are ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/") && videoTrack < 0) {
                videoTrack = i;
            } else if (mime.startsWith("audio/") && audioTrack < 0) {
                audioTrack = i;
            }
        }
        if (videoTrack < 0) {
            throw new IOException("no video in " + inputPath);
        }
        // The audio format is handed over now, but its track is added only when the Muxer starts
        // with the encoder's format.
        Muxer muxer = new Muxer(new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4),
                audioTrack < 0 ? null : extractor.getTrackFormat(audioTrack));
        try {
            transcodeVideo(extractor, videoTrack, muxer, startUs, endUs);
            // After a cancel audio is skipped, yet stop still runs and only stops a muxer that
            // started.
            if (audioTrack >= 0 && !cancelled) {
                copyAudio(extractor, audioTrack, muxer, startUs, endUs);
            }
            muxer.stop();
        } finally {
            // Runs even when transcoding throws, so the output file is closed.
            muxer.release();
        }
    }

    private void transcodeVideo(MediaExtractor extractor, int track, Muxer muxer, long startUs, long endUs) throws IOException, InterruptedException {
        MediaFormat format = extractor.getTrackFormat(track);
        int width = format.getInteger(MediaFormat.KEY_WIDTH), height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Without a frame rate 30 fps is assumed; the rate spaces out timestamps and is given to
        // the encoder.
        int frameRate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
        // Until the decoder reports its output format, planes are taken as tightly packed and
        // planar.
        int stride = width, sliceHeight = height;
        boolean semiPlanar = false;
        extractor.selectTrack(track);
        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, null, null, 0);
        decoder.start();
        MediaCodec encoder = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false, decodeDone = false, encodeDone = false;
        // -1 means no sample has been queued yet.
        long lastSampleUs = -1;
        try {
            // Each pass does at most one step per stage (feed the decoder, take one decoded
            // buffer, drain the encoder), so no stage waits on the others; a cancel ends the loop
            // at the next pass.
            while (!encodeDone && !cancelled) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        //时间须递增: 读不出时间的文件按帧率算
                        long sampleUs = lastSampleUs < 0 ? extractor.getSampleTime() : Math.max(extractor.getSampleTime(), lastSampleUs + 1000000L / frameRate);
                        // The video track is read from its start without seeking; the first sample
                        // past endUs, or the end of data, is queued as end of stream.
                        if (size < 0 || sampleUs > endUs) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, sampleUs, 0);
                            lastSampleUs = sampleUs;
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat decoded = decoder.getOutputFormat();
                        // The real stride, slice height and layout arrive here; drawOverlay
                        // indexes frames by them.
                        stride = decoded.containsKey(MediaFormat.KEY_STRIDE) ? decoded.getInteger(MediaFormat.KEY_STRIDE) : width;
                        sliceHeight = decoded.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? decoded.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : height;
                        semiPlanar = decoded.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                                && decoded.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    } else if (out >= 0) {
                        if (encoder == null) {
                            // Created on the first decoded buffer so semiPlanar reflects the
                            // decoder's reported color format and the encoder is given the same
                            // one.
                            encoder = createEncoder(format, width, height, frameRate, semiPlanar);
                        }
                        // Empty buffers and frames before startUs are dropped; kept frames are
                        // shifted to start at 0, e.g. 3200000 µs with startUs 3000000 becomes
                        // 200000.
                        if (info.size > 0 && info.presentationTimeUs >= startUs) {
                            // The frame is copied out because the codec buffer goes back to the
                            // decoder below, while the copy is edited and handed to the encoder.
                            byte[] frame = new byte[info.size];
                            ByteBuffer decodedFrame = decoder.getOutputBuffer(out);
                            decodedFrame.position(info.offset);
                            decodedFrame.get(frame);
                            drawOverlay(frame, overlayAt(info.presentationTimeUs, width, height), width, height, stride, sliceHeight, semiPlanar);
                            encode(encoder, muxer, frame, info.presentationTimeUs - startUs, false);
                            // Video fills the first half of progress: 200000 µs into a 1000000 µs
                            // range gives 0.1.
                            progressListener.setProgress(0, 0.5f * (info.presentationTimeUs - startUs) / (endUs - startUs));
                        }
                        // The flag is read before the buffer is released; an empty end-of-stream
                        // input then tells the encoder to finish.
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        decoder.releaseOutputBuffer(out, false);
                        if (end) {
                            encode(encoder, muxer, new byte[0], 0, true);
                            decodeDone = true;
                        }
                    }
                }
                if (encoder != null) {
                    // Keeps draining until the encoder's own end-of-stream buffer is written,
                    // which is what ends the loop.
                    encodeDone = drain(encoder, muxer);
                }
            }
        } finally {
            // Both codecs are stopped and released even on error or cancel; unselecting the track
            // leaves copyAudio reading only audio.
            decoder.stop();
            decoder.release();
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
            extractor.unselectTrack(track);
        }
    }

    private MediaCodec createEncoder(MediaFormat input, int width, int height, int frameRate, boolean semiPlanar) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, semiPlanar ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        // Keeps the source bitrate when known, otherwise 4 bits per pixel: 1280x720 gives 3686400.
        format.setInteger(MediaFormat.KEY_BIT_RATE, input.containsKey(MediaFormat.KEY_BIT_RATE) ? input.getInteger(MediaFormat.KEY_BIT_RATE) : width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // A key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    //一帧交给编码器; 编码器没有空的输入时先取走它的输出
    private void encode(MediaCodec encoder, Muxer muxer, byte[] frame, long ptsUs, boolean end) {
        // Loops until an input buffer frees up; draining in between moves output out so the
        // encoder can accept more input.
        while (true) {
            int in = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (in >= 0) {
                encoder.getInputBuffer(in).put(frame);
                encoder.queueInputBuffer(in, 0, frame.length, ptsUs, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                return;
            }
            drain(encoder, muxer);
        }
    }

    //写出编码好的帧; 到流结束时为 true
    private boolean drain(MediaCodec encoder, Muxer muxer) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // Timeout 0 returns as soon as no output is ready instead of waiting.
            int out = encoder.dequeueOutputBuffer(info, 0);
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // start returns at once after the first call, so only the first format starts the
                // muxer.
                muxer.start(encoder.getOutputFormat());
            } else if (out >= 0) {
                // Codec-config buffers are not written as samples; start is called again so the
                // muxer is running before the first write.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.start(encoder.getOutputFormat());
                    muxer.writeVideo(encoder.getOutputBuffer(out), info);
                }
                encoder.releaseOutputBuffer(out, false);
                // True only after the encoder's end-of-stream buffer, which transcodeVideo uses to
                // stop.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    private void copyAudio(MediaExtractor extractor, int track, Muxer muxer, long startUs, long endUs) {
        MediaFormat format = extractor.getTrackFormat(track);
        extractor.selectTrack(track);
        // Seeks to the sync sample at or before startUs, so a few earlier samples may be read; the
        // sampleUs >= startUs test drops them.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // Sized from the track's max input size, or 256 KiB when the track omits it.
        ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!cancelled) {
            int size = extractor.readSampleData(buffer, 0);
            long sampleUs = extractor.getSampleTime();
            if (size < 0 || sampleUs > endUs) {
                break;
            }
            if (sampleUs >= startUs) {
                // Only the key-frame bit of the sample flags is kept, and times are shifted by
                // startUs as for video.
                info.set(0, size, sampleUs - startUs, extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeAudio(buffer, info);
                // Audio fills the second half: halfway through the range gives 0.75.
                progressListener.setProgress(1, 0.5f + 0.5f * (sampleUs - startUs) / (endUs - startUs));
            }
            extractor.advance();
        }
        extractor.unselectTrack(track);
        // After a cancel the final 1.0 is not sent.
        if (!cancelled) {
            progressListener.setProgress(1, 1f);
        }
    }

    //这一时刻的水印(视频大小的 ARGB); 等水印视图画好, 最多 OVERLAY_WAIT_MS
    private int[] overlayAt(long ptsUs, int width, int height) throws InterruptedException {
        // No view means no overlay (null); with onePicture the first pixels computed are reused
        // for every later frame.
        if (overlayView == null || (onePicture && overlayPixels != null)) {
            return overlayPixels;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // Hands the view the frame time and a latch, then waits up to OVERLAY_WAIT_MS for it to
        // count down; a timeout is not treated as an error and getBitmap is read anyway.
        overlayView.setBitmap(ptsUs, latch);
        latch.await(OVERLAY_WAIT_MS, TimeUnit.MILLISECONDS);
        Bitmap bitmap = overlayView.getBitmap(ptsUs);
        // Rescales only when a different bitmap object comes back; a null bitmap keeps the
        // previous pixels.
        if (bitmap != null && bitmap != overlay) {
            overlay = bitmap;
            overlayPixels = new int[width * height];
            Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(overlayPixels, 0, width, 0, 0, width, height);
        }
        return overlayPixels;
    }

    //水印按透明度叠到 YUV420 帧上(平面 I420 或半平面 NV12)
    static void drawOverlay(byte[] frame, int[] pixels, int width, int height, int stride, int sliceHeight, boolean semiPlanar) {
        if (pixels == null) {
            return;
        }
        // For 1280x720 with stride 1280 and slice height 720, chroma starts at 921600; planar rows
        // are 640 bytes wide and V starts at 921600 + 640 * 360 = 1152000.
        int chroma = stride * sliceHeight, chromaStride = semiPlanar ? stride : stride / 2, vPlane = chroma + chromaStride * (sliceHeight / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // >>> 24 gives alpha 0..255 without sign extension; fully transparent pixels and Y
                // positions past the buffer are skipped.
                int argb = pixels[y * width + x], alpha = argb >>> 24;
                int yIndex = y * stride + x;
                if (alpha == 0 || yIndex >= frame.length) {
                    continue;
                }
                int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
                // Fixed-point conversion scaled by 256: white (255, 255, 255) gives Y = (56228 >>
                // 8) + 16 = 235, and U and V come out at 128.
                frame[yIndex] = blend(frame[yIndex], ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16, alpha);
                // U and V are taken once per 2x2 block, from its top-left pixel.
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128, v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // For (10, 4) in the 1280x720 case, planar gives U at 921600 + 2 * 640 + 5 =
                    // 922885 and V at 1153285; semi-planar gives U at 924170 and V right after it.
                    int uIndex = semiPlanar ? chroma + (y / 2) * stride + x : chroma + (y / 2) * chromaStride + x / 2;
                    int vIndex = semiPlanar ? uIndex + 1 : vPlane + (y / 2) * chromaStride + x / 2;
                    // In both layouts vIndex is the larger index, so this one check covers uIndex
                    // too.
                    if (vIndex < frame.length) {
                        frame[uIndex] = blend(frame[uIndex], u, alpha);
                        frame[vIndex] = blend(frame[vIndex], v, alpha);
                    }
                }
            }
        }
    }

    private static byte blend(byte under, int over, int alpha) {
        // Weighted by alpha over 255: under 100, over 235, alpha 128 gives (30080 + 12700) / 255 =
        // 167.
        return (byte) ((over * alpha + (under & 0xff) * (255 - alpha)) / 255);
    }

    /** The output: started once the encoder's format is known, with the audio track beside it. */
    private static class Muxer {
        private final MediaMuxer muxer;
        private final MediaFormat audioFormat;
        /**
         * -1 until added in start.
         */
        private int videoTrack = -1, audioTrack = -1;
        private boolean started;

        Muxer(MediaMuxer muxer, MediaFormat audioFormat) {
            this.muxer = muxer;
            this.audioFormat = audioFormat;
        }

        /**
         * Repeat calls return at once; MediaMuxer takes tracks only before its start, so audio is
         * added here with video.
         */
        void start(MediaFormat videoFormat) {
            if (started) {
                return;
            }
            videoTrack = muxer.addTrack(videoFormat);
            if (audioFormat != null) {
                audioTrack = muxer.addTrack(audioFormat);
            }
            muxer.start();
            started = true;
        }

        void writeVideo(ByteBuffer data, MediaCodec.BufferInfo info) {
            muxer.writeSampleData(videoTrack, data, info);
        }

        void writeAudio(ByteBuffer data, MediaCodec.BufferInfo info) {
            // Samples are dropped without notice if the muxer never started, e.g. when no video
            // was encoded.
            if (started && audioTrack >= 0) {
                muxer.writeSampleData(audioTrack, data, info);
            }
        }

        void stop() {
            if (started) {
                // A muxer that never started is not stopped; release is separate and clip always
                // calls it.
                muxer.stop();
            }
        }

        void release() {
            muxer.release();
        }
    }
}
