/*
 * libwobble: native pixel deformation for
 * com.dravadex.android.wobble.view.renderer.PinRenderer.
 *
 * A square falloff table (0..256 per entry, 256 = full strength) is built once,
 * either from the decoded x_gradient_cache_8 drawable (initCached) or computed
 * as a smooth radial falloff (init). transform() then shifts each pixel of an
 * RGB_565 block by a force scaled by the falloff at its place.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* Side used by init() when the table is computed rather than decoded. */
#define COMPUTED_SIDE 256

typedef struct {
    int side;                /* the table is side x side entries */
    unsigned short f[];      /* falloff, 0..256, row-major */
} Falloff;

/* Published with one pointer store once fully built; never freed or replaced,
 * so transform() on another thread never sees a half-built or freed table. */
static Falloff *falloff = NULL;

static Falloff *new_falloff(int side)
{
    Falloff *t = malloc(sizeof(Falloff) + (size_t)side * side * sizeof(unsigned short));
    if (t != NULL)
        t->side = side;
    return t;
}

static void publish(Falloff *t)
{
    if (falloff == NULL)
        falloff = t;
    else
        free(t); /* a table is already in use; keep it */
}

static int isqrt(long n)
{
    long r = 0;
    while ((r + 1) * (r + 1) <= n)
        r++;
    return (int)r;
}

/* Smooth radial falloff: (1 - r^2)^2 inside the unit disc, 0 outside. */
static void compute_falloff(void)
{
    const int side = COMPUTED_SIDE;
    Falloff *t;
    int x, y;

    if (falloff != NULL)
        return;
    t = new_falloff(side);
    if (t == NULL)
        return;
    for (y = 0; y < side; y++) {
        double v = (y + 0.5) * 2.0 / side - 1.0;
        for (x = 0; x < side; x++) {
            double u = (x + 0.5) * 2.0 / side - 1.0;
            double s = 1.0 - (u * u + v * v);
            t->f[y * side + x] = s > 0.0 ? (unsigned short)(s * s * 256.0 + 0.5) : 0;
        }
    }
    publish(t);
}

JNIEXPORT void JNICALL
Java_com_dravadex_android_wobble_view_renderer_PinRenderer_initCached(JNIEnv *env, jobject self,
                                                                      jobject gradient)
{
    const unsigned char *rgba;
    jlong capacity;
    Falloff *t;
    int side, i;

    (void)self;
    if (falloff != NULL)
        return;
    rgba = gradient != NULL ? (*env)->GetDirectBufferAddress(env, gradient) : NULL;
    capacity = gradient != NULL ? (*env)->GetDirectBufferCapacity(env, gradient) : -1;
    side = capacity >= 4 ? isqrt((long)(capacity / 4)) : 0;
    if (rgba == NULL || side <= 0) {
        compute_falloff(); /* unusable buffer: fall back to the computed table */
        return;
    }
    t = new_falloff(side);
    if (t == NULL)
        return;
    /* R,G,B,A per pixel; the disc is white on black, so red is the luminance. */
    for (i = 0; i < side * side; i++)
        t->f[i] = (unsigned short)((rgba[4 * i] * 256 + 127) / 255);
    publish(t);
}

JNIEXPORT void JNICALL
Java_com_dravadex_android_wobble_view_renderer_PinRenderer_init(JNIEnv *env, jobject self)
{
    (void)env;
    (void)self;
    compute_falloff();
}

/* force (8.8 fixed point) * f (0..256) -> whole pixels, rounded to nearest. */
static int scale_force(jint force, int f)
{
    int64_t p = (int64_t)force * f; /* 16.16 fixed point */
    return (int)(p >= 0 ? (p + 32768) >> 16 : -((-p + 32768) >> 16));
}

static int clamp(int a, int lo, int hi)
{
    return a < lo ? lo : a > hi ? hi : a;
}

JNIEXPORT void JNICALL
Java_com_dravadex_android_wobble_view_renderer_PinRenderer_transform(JNIEnv *env, jobject self,
        jint width, jint height, jint forceX, jint forceY,
        jobject pixel, jint pixelOffset, jint pixelStride)
{
    const Falloff *t = falloff;
    uint16_t *frame, *block, *copy;
    jlong capacity;
    int side, x, y;

    (void)self;
    if (t == NULL || width <= 0 || height <= 0 || pixel == NULL
            || pixelOffset < 0 || pixelStride < width)
        return;
    frame = (*env)->GetDirectBufferAddress(env, pixel);
    capacity = (*env)->GetDirectBufferCapacity(env, pixel); /* in shorts */
    if (frame == NULL || capacity < 0
            || (int64_t)pixelOffset + (int64_t)(height - 1) * pixelStride + width > capacity)
        return;

    /* Read from a copy of the block so shifted pixels are not read back. */
    copy = malloc((size_t)width * height * sizeof(uint16_t));
    if (copy == NULL)
        return;
    block = frame + pixelOffset;
    for (y = 0; y < height; y++)
        memcpy(copy + (size_t)y * width, block + (size_t)y * pixelStride,
               (size_t)width * sizeof(uint16_t));

    side = t->side;
    for (y = 0; y < height; y++) {
        const unsigned short *row = t->f + (size_t)((int64_t)y * side / height) * side;
        uint16_t *dst = block + (size_t)y * pixelStride;
        for (x = 0; x < width; x++) {
            int f = row[(int64_t)x * side / width];
            int dx, dy;
            if (f == 0)
                continue;
            dx = scale_force(forceX, f);
            dy = scale_force(forceY, f);
            if (dx == 0 && dy == 0)
                continue;
            dst[x] = copy[(size_t)clamp(y - dy, 0, height - 1) * width
                          + clamp(x - dx, 0, width - 1)];
        }
    }
    free(copy);
}
