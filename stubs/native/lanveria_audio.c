/*
 * Stand-in for the native H.264 decoders and renderer behind h264.com.H264Android (a renderer and
 * codecs can't be had here). Nothing is decoded or drawn: each slot keeps the size it was started
 * at and whether a surface was bound, and counts the frames and bytes handed to it. Uninit prints
 * the slot with its size and counts, answers the frame count and starts the counts again.
 */
#include <jni.h>
#include <stdio.h>

typedef struct { int width, height, bound, frames; long bytes; } Slot;

static Slot slots[9];

static jint init(int i, jint width, jint height)
{
    if (width <= 0 || height <= 0)
        return 0;
    slots[i].width = width;
    slots[i].height = height;
    return 1;
}

static jint decode(int i, jint size)
{
    slots[i].frames++;
    slots[i].bytes += size;
    return size;
}

static jint uninit(int i)
{
    Slot *s = &slots[i];
    jint frames = s->frames;
    printf("decoder %d: %dx%d, surface %s, %d frames, %ld bytes\n", i, s->width, s->height,
           s->bound ? "bound" : "none", frames, s->bytes);
    fflush(stdout);
    s->frames = 0;
    s->bytes = 0;
    return frames;
}

#define SLOT(SUFFIX, I) \
JNIEXPORT jint JNICALL Java_h264_com_H264Android_InitDecoder##SUFFIX(JNIEnv *env, jobject self, jint w, jint h) \
{ return init(I, w, h); } \
JNIEXPORT void JNICALL Java_h264_com_H264Android_setNativeSurface##SUFFIX(JNIEnv *env, jobject self, \
        jobject surface, jint rotate, jint w, jint h) \
{ slots[I].bound = 1; } \
JNIEXPORT jint JNICALL Java_h264_com_H264Android_DecoderNal##SUFFIX(JNIEnv *env, jobject self, \
        jbyteArray in, jint insize, jbyteArray out, jint outsize) \
{ return decode(I, insize); } \
JNIEXPORT jint JNICALL Java_h264_com_H264Android_UninitDecoder##SUFFIX(JNIEnv *env, jobject self) \
{ return uninit(I); }

SLOT(, 1)
SLOT(Ext, 2)
SLOT(3, 3)
SLOT(4, 4)
SLOT(5, 5)
SLOT(6, 6)
SLOT(7, 7)
SLOT(8, 8)
