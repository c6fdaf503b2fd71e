/*
 * Stand-in for the native media library (libmediaapi, with libzenffmpeg) behind FrameToMp4Ex and
 * MediaApi. Only the JNI functions the app reaches are here; they run Debian's ffmpeg and ffprobe
 * from PATH. Return codes: 0 success, negative failure.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

/* Starts argv from PATH; with fd, *fd gets a pipe to the child's stdin (to 0) or from its stdout (to 1). */
static pid_t spawn(char **argv, int to, int *fd)
{
    int p[2];
    pid_t pid;
    posix_spawn_file_actions_t fa;

    if (fd && pipe2(p, O_CLOEXEC))
        return -1;
    posix_spawn_file_actions_init(&fa);
    if (fd)
        posix_spawn_file_actions_adddup2(&fa, p[to], to);
    if (posix_spawnp(&pid, argv[0], &fa, NULL, argv, environ))
        pid = -1;
    posix_spawn_file_actions_destroy(&fa);
    if (fd) {
        close(p[to]);
        if (pid < 0)
            close(p[1 - to]);
        else
            *fd = p[1 - to];
    }
    return pid;
}

/* 0 when the child exits with status 0, else -1. */
static int wait_ok(pid_t pid)
{
    int st;

    if (pid < 0)
        return -1;
    while (waitpid(pid, &st, 0) < 0)
        if (errno != EINTR)
            return -1;
    return WIFEXITED(st) && WEXITSTATUS(st) == 0 ? 0 : -1;
}

static char *str(JNIEnv *env, jstring s)
{
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);

    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

struct probe {
    double dur, vdur, adur;
    int w, h, fps, rate;
};

/* Reads the first video and audio stream of path through ffprobe; a stream without its own
 * duration gets the container's. */
static int probe(const char *path, struct probe *p)
{
    char *argv[] = {"ffprobe", "-v", "error", "-show_entries",
                    "stream=codec_type,width,height,avg_frame_rate,sample_rate,duration:format=duration",
                    "-of", "compact", (char *)path, NULL};
    char line[1024], *f, *save, *v;
    int fd, video = 0, audio = 0;
    pid_t pid = spawn(argv, 1, &fd);
    FILE *in;

    if (pid < 0)
        return -1;
    memset(p, 0, sizeof *p);
    p->vdur = p->adur = -1;
    in = fdopen(fd, "r");
    while (fgets(line, sizeof line, in)) {
        char type = 0;
        double dur = -1;
        int w = 0, h = 0, num = 0, den = 0, rate = 0;

        for (f = strtok_r(line, "|\n", &save); f; f = strtok_r(NULL, "|\n", &save)) {
            if (!(v = strchr(f, '=')))
                continue;
            *v++ = 0;
            if (!strcmp(f, "codec_type"))
                type = *v;
            else if (!strcmp(f, "duration") && strcmp(v, "N/A"))
                dur = atof(v);
            else if (!strcmp(f, "width"))
                w = atoi(v);
            else if (!strcmp(f, "height"))
                h = atoi(v);
            else if (!strcmp(f, "sample_rate"))
                rate = atoi(v);
            else if (!strcmp(f, "avg_frame_rate"))
                sscanf(v, "%d/%d", &num, &den);
        }
        if (!strncmp(line, "format", 6)) {
            p->dur = dur > 0 ? dur : 0;
        } else if (type == 'v' && !video++) {
            p->vdur = dur;
            p->w = w;
            p->h = h;
            p->fps = den ? (num + den / 2) / den : 0;
        } else if (type == 'a' && !audio++) {
            p->adur = dur;
            p->rate = rate;
        }
    }
    fclose(in);
    if (video && p->vdur < 0)
        p->vdur = p->dur;
    if (audio && p->adur < 0)
        p->adur = p->dur;
    if (p->vdur < 0)
        p->vdur = 0;
    if (p->adur < 0)
        p->adur = 0;
    return wait_ok(pid);
}

/* Encoder state behind FrameToMp4Ex's ptr. Frames go to ffmpeg at the rate of the first frame's
 * duration; each frame is repeated so the frame count follows the summed durations. */
struct enc {
    jobject bitmap;
    jintArray pixels;
    jmethodID getPixels;
    jint *buf;
    char *out;
    int w, h, qmin, qmax, bitrate, fd;
    pid_t pid;
    int64_t d0, t, n;
};

/* Bitmap.getPixels gives 0xAARRGGBB ints in native byte order. */
static int start(struct enc *c, int d, int timebase)
{
    char size[32], rate[32], br[16], qmin[16], qmax[16];
    char *argv[] = {"ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "rawvideo", "-pix_fmt",
                    htonl(1) == 1 ? "argb" : "bgra", "-s", size, "-framerate", rate, "-i", "-",
                    "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-b:v", br,
                    "-qmin", qmin, "-qmax", qmax, "-f", "mp4", c->out, NULL};

    snprintf(size, sizeof size, "%dx%d", c->w, c->h);
    snprintf(rate, sizeof rate, "%d/%d", timebase, d);
    snprintf(br, sizeof br, "%d", c->bitrate);
    snprintf(qmin, sizeof qmin, "%d", c->qmin);
    snprintf(qmax, sizeof qmax, "%d", c->qmax);
    c->d0 = d;
    c->pid = spawn(argv, 0, &c->fd);
    return c->pid < 0 ? -1 : 0;
}

static int write_all(int fd, const char *b, size_t len)
{
    while (len > 0) {
        ssize_t r = write(fd, b, len);

        if (r < 0 && errno != EINTR)
            return -errno;
        if (r > 0) {
            b += r;
            len -= r;
        }
    }
    return 0;
}

/* Closes ffmpeg's input and waits for it to write the file. */
static int finish(struct enc *c)
{
    pid_t pid = c->pid;

    if (pid <= 0)
        return 0;
    c->pid = 0;
    close(c->fd);
    return wait_ok(pid);
}

JNIEXPORT jlong JNICALL Java_com_brilano_video_medialib_FrameToMp4Ex_prepare(
    JNIEnv *env, jobject thiz, jobject image, jstring out, jint width, jint height,
    jint min, jint max, jint bitrate)
{
    struct enc *c = calloc(1, sizeof *c);
    jclass cls = (*env)->GetObjectClass(env, image);

    c->getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    c->bitmap = (*env)->NewGlobalRef(env, image);
    c->pixels = (*env)->NewGlobalRef(env, (*env)->NewIntArray(env, width * height));
    c->buf = malloc((size_t)width * height * 4);
    c->out = str(env, out);
    c->w = width;
    c->h = height;
    c->qmin = min;
    c->qmax = max;
    c->bitrate = bitrate;
    return (jlong)(intptr_t)c;
}

/* Appends the bitmap's current pixels lasting index/timebase seconds; index -1 ends the stream.
 * Failures are thrown through FrameToMp4Ex.exception(int). */
JNIEXPORT void JNICALL Java_com_brilano_video_medialib_FrameToMp4Ex_writeFrame(
    JNIEnv *env, jobject thiz, jlong ptr, jint index, jint timebase)
{
    struct enc *c = (struct enc *)(intptr_t)ptr;
    int ret = 0;

    if (index < 0) {
        ret = finish(c);
    } else {
        if (c->pid <= 0)
            ret = start(c, index, timebase);
        if (ret == 0) {
            (*env)->CallVoidMethod(env, c->bitmap, c->getPixels, c->pixels, 0, c->w, 0, 0, c->w, c->h);
            if ((*env)->ExceptionCheck(env))
                return;
            (*env)->GetIntArrayRegion(env, c->pixels, 0, c->w * c->h, c->buf);
            c->t += index;
            while (ret == 0 && (2 * c->n + 1) * c->d0 <= 2 * c->t) {
                ret = write_all(c->fd, (const char *)c->buf, (size_t)c->w * c->h * 4);
                c->n++;
            }
        }
    }
    if (ret) {
        jclass cls = (*env)->GetObjectClass(env, thiz);

        (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, cls, "exception", "(I)V"), ret);
    }
}

JNIEXPORT void JNICALL Java_com_brilano_video_medialib_FrameToMp4Ex_complete(
    JNIEnv *env, jobject thiz, jlong ptr)
{
    struct enc *c = (struct enc *)(intptr_t)ptr;

    finish(c);
    (*env)->DeleteGlobalRef(env, c->bitmap);
    (*env)->DeleteGlobalRef(env, c->pixels);
    free(c->buf);
    free(c->out);
    free(c);
}

#define SET(name, sig, v) (*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, cls, name, sig), v)

/* Fills MediaInfo through its setters; durations in seconds, 0 for a missing stream. */
JNIEXPORT jint JNICALL Java_com_brilano_video_medialib_MediaApi_getMediaInfo(
    JNIEnv *env, jobject thiz, jobject info, jstring path)
{
    char *s = str(env, path);
    struct probe p;
    int ret = probe(s, &p);

    free(s);
    if (ret == 0) {
        jclass cls = (*env)->GetObjectClass(env, info);

        SET("setWidth", "(I)V", p.w);
        SET("setHeight", "(I)V", p.h);
        SET("setFps", "(I)V", p.fps);
        SET("setSampleRate", "(I)V", p.rate);
        SET("setDuration", "(D)V", p.dur);
        SET("setVideoDuration", "(D)V", p.vdur);
        SET("setAudioDuration", "(D)V", p.adur);
    }
    return ret;
}

/* Copies the video, encodes audio (from videoBeginTime seconds into it) to AAC, and cuts at the
 * video's duration; MERGE_STRATEGY_AUDIO_CIRCULATION (1) loops the audio under the whole video. */
JNIEXPORT jint JNICALL Java_com_brilano_video_medialib_MediaApi_mergeVideoEx(
    JNIEnv *env, jobject thiz, jstring videoPath, jstring audioPath, jstring dstPath,
    jint multipleMethod, jdouble videoBeginTime)
{
    char *v = str(env, videoPath), *a = str(env, audioPath), *d = str(env, dstPath);
    char t[32], b[32];
    char *argv[] = {"ffmpeg", "-nostdin", "-v", "error", "-y", "-i", v, "-ss", b,
                    "-stream_loop", multipleMethod == 1 ? "-1" : "0", "-i", a, "-map", "0:v:0",
                    "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-t", t, "-f", "mp4", d, NULL};
    struct probe p;
    int ret = probe(v, &p);

    if (ret == 0) {
        snprintf(t, sizeof t, "%f", p.vdur);
        snprintf(b, sizeof b, "%f", videoBeginTime);
        ret = wait_ok(spawn(argv, 0, NULL));
    }
    free(v);
    free(a);
    free(d);
    return ret;
}

/* Re-encodes src into an MP4 (H.264 video if it has any, AAC audio); an audioDuration above 0
 * limits the output to that many seconds. */
JNIEXPORT jint JNICALL Java_com_brilano_video_medialib_MediaApi_toMP4(
    JNIEnv *env, jobject thiz, jstring src, jstring dst, jdouble audioDuration)
{
    char *s = str(env, src), *d = str(env, dst), t[32];
    char *argv[] = {"ffmpeg", "-nostdin", "-v", "error", "-y", "-i", s, "-map", "0:V:0?",
                    "-map", "0:a:0?", "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt",
                    "yuv420p", "-c:a", "aac", "-f", "mp4", "-t", t, d, NULL};
    int n = sizeof argv / sizeof *argv, ret;

    snprintf(t, sizeof t, "%f", audioDuration);
    if (audioDuration <= 0) { /* drop "-t", t */
        argv[n - 4] = d;
        argv[n - 3] = NULL;
    }
    ret = wait_ok(spawn(argv, 0, NULL));
    free(s);
    free(d);
    return ret;
}
