/*
 * Stand-in for the XP2P native library libxnet-android: one plain camera at the far end of the
 * P2P link, built by stubs/pom.xml with gcc. A session opens with startServiceNative (or
 * startLanServiceNative) and is reported ready through the registered callback once it has its
 * xp2p info; commands sent with postCommandRequestSync ("action=...&channel=0&cmd=...") are
 * answered from what they ask: PTZ moves, zoom and focus change the camera's position,
 * file_transfer chunks are put back together per file name, get_device_st checks the requested
 * stream, get_record_index lists the SD card's recordings (it records around the clock).
 * dataSend talk audio is kept per session; StandInCamera lets tests read files and talk, and the
 * stand-in server list the voices a device was sent.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_SESSIONS 32
#define MAX_FILES 32
#define LINK_LAN 1
#define EVENT_DISCONNECT 1003
#define EVENT_DETECT_READY 1004

typedef struct {
    char *id; /* "productId/deviceName"; NULL: free slot */
    int type; /* AppConfig.type, or LINK_LAN */
    int ready, sending;
    unsigned char *talk;
    size_t talk_len;
} session_t;

typedef struct {
    char *name;
    char *device; /* the session id it was sent over */
    size_t size; /* the whole file, as the chunks announce it */
    unsigned char *data;
    size_t len;
} vfile_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static session_t sessions[MAX_SESSIONS];
static vfile_t files[MAX_FILES];
static jobject callback;
static int pan, tilt, zoom = 1, focus;

static char *jstr(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* The port of the stand-in server's local HTTP-FLV proxy: system property standin.flv.port (PlaybackRoutes). */
static int proxy_port(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    char *port = jstr(env, (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "standin.flv.port")));
    int n = port ? atoi(port) : 0;
    free(port);
    return n;
}

static session_t *find(const char *id) {
    for (int i = 0; id && i < MAX_SESSIONS; i++)
        if (sessions[i].id && !strcmp(sessions[i].id, id)) return &sessions[i];
    return NULL;
}

static session_t *find_j(JNIEnv *env, jstring jid) {
    char *id = jstr(env, jid);
    session_t *s = find(id);
    free(id);
    return s;
}

static void close_session(session_t *s) {
    free(s->id);
    free(s->talk);
    memset(s, 0, sizeof(*s));
}

static session_t *open_session(char *id, int type) {
    session_t *s = find(id);
    if (s) close_session(s);
    for (int i = 0; !s && i < MAX_SESSIONS; i++)
        if (!sessions[i].id) s = &sessions[i];
    if (!s) { free(id); return NULL; }
    s->id = id;
    s->type = type;
    return s;
}

/* Calls the registered callback's xp2pEventNotify(id, msg, event); called without the lock. */
static void notify(JNIEnv *env, jstring id, const char *msg, int event) {
    pthread_mutex_lock(&lock);
    jobject cb = callback ? (*env)->NewLocalRef(env, callback) : NULL;
    pthread_mutex_unlock(&lock);
    if (cb == NULL) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), "xp2pEventNotify",
                                      "(Ljava/lang/String;Ljava/lang/String;I)V");
    (*env)->CallVoidMethod(env, cb, m, id, (*env)->NewStringUTF(env, msg), event);
}

static jstring jtext(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s ? s : "");
}

static jbyteArray jbytes(JNIEnv *env, const unsigned char *data, size_t len) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, a, 0, (jsize) len, (const jbyte *) data);
    return a;
}

/* ---------- reading requests ---------- */

/* The value of name in "a=1&b=2": up to the next '&', or to the end of q when rest is set. */
static char *query_value(const char *q, const char *name, int rest) {
    size_t n = strlen(name);
    for (const char *p = q; p; p = strchr(p, '&')) {
        if (*p == '&') p++;
        if (!strncmp(p, name, n) && p[n] == '=') {
            p += n + 1;
            return rest ? strdup(p) : strndup(p, strcspn(p, "&"));
        }
    }
    return NULL;
}

static void put_utf8(char **o, unsigned c) {
    if (c < 0x80) *(*o)++ = (char) c;
    else if (c < 0x800) { *(*o)++ = (char) (0xc0 | c >> 6); *(*o)++ = (char) (0x80 | (c & 0x3f)); }
    else {
        *(*o)++ = (char) (0xe0 | c >> 12);
        *(*o)++ = (char) (0x80 | ((c >> 6) & 0x3f));
        *(*o)++ = (char) (0x80 | (c & 0x3f));
    }
}

/* A JSON string body (after its opening quote), unescaped. */
static char *json_string(const char *p) {
    char *out = malloc(strlen(p) + 1), *o = out;
    for (; *p && *p != '"'; p++) {
        if (*p != '\\') { *o++ = *p; continue; }
        switch (*++p) {
            case 'n': *o++ = '\n'; break;
            case 't': *o++ = '\t'; break;
            case 'r': *o++ = '\r'; break;
            case 'b': *o++ = '\b'; break;
            case 'f': *o++ = '\f'; break;
            case 'u': {
                unsigned c = 0;
                sscanf(p + 1, "%4x", &c);
                put_utf8(&o, c);
                p += 4;
                break;
            }
            case 0: p--; break;
            default: *o++ = *p;
        }
    }
    *o = 0;
    return out;
}

/* The value of "key" anywhere in JSON text: a string unescaped or a bare token; NULL if absent. */
static char *json_value(const char *json, const char *key) {
    size_t n = strlen(key);
    for (const char *p = strchr(json, '"'); p; p = strchr(p + 1, '"')) {
        if (strncmp(p + 1, key, n) || p[n + 1] != '"') continue;
        const char *v = p + n + 2;
        v += strspn(v, " \t\r\n");
        if (*v != ':') continue;
        v += 1 + strspn(v + 1, " \t\r\n");
        return *v == '"' ? json_string(v + 1) : strndup(v, strcspn(v, ",}] \t\r\n"));
    }
    return NULL;
}

static char *json_escape(const char *s) {
    char *out = malloc(strlen(s) * 6 + 1), *o = out;
    for (; *s; s++) {
        if (*s == '"' || *s == '\\') { *o++ = '\\'; *o++ = *s; }
        else if ((unsigned char) *s < 0x20) o += sprintf(o, "\\u%04x", *s);
        else *o++ = *s;
    }
    *o = 0;
    return out;
}

/* Decodes base64 into out; -1 on a character outside the alphabet. */
static long base64_decode(const char *s, unsigned char *out) {
    static const char *abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    unsigned v = 0;
    int bits = 0;
    long n = 0;
    for (; *s && *s != '='; s++) {
        const char *d = strchr(abc, *s);
        if (!d) return -1;
        v = ((v << 6) | (unsigned) (d - abc)) & 0xffffff;
        bits += 6;
        if (bits >= 8) { bits -= 8; out[n++] = (unsigned char) (v >> bits); }
    }
    return n;
}

/* ---------- the camera ---------- */

/* A file_transfer chunk sent over the device's session: payload is base64, size the whole file's
 * byte count. */
static int voice_chunk(const char *json, const char *device, char *data, size_t cap) {
    char *name = json_value(json, "filename"), *size = json_value(json, "size");
    char *payload = json_value(json, "payload");
    int code = 400;
    unsigned char *bytes = payload ? malloc(strlen(payload) * 3 / 4 + 3) : NULL;
    long n = bytes ? base64_decode(payload, bytes) : -1;
    if (name && size && atol(size) > 0 && n >= 0) {
        size_t total = (size_t) atol(size);
        vfile_t *f = NULL;
        for (int i = 0; i < MAX_FILES && !f; i++)
            if (files[i].name && !strcmp(files[i].name, name)) f = &files[i];
        for (int i = 0; i < MAX_FILES && !f; i++)
            if (!files[i].name) { f = &files[i]; f->name = strdup(name); }
        if (!f) code = 507;
        else {
            if (f->len >= f->size || f->size != total) {
                f->size = total; /* a new upload of this name */
                f->len = 0;
                free(f->device);
                f->device = strdup(device);
            }
            if (f->len + n > f->size) code = 413;
            else {
                f->data = realloc(f->data, f->len + n + 1);
                memcpy(f->data + f->len, bytes, n);
                f->len += n;
                code = 0;
            }
            char *e = json_escape(name);
            snprintf(data, cap, "\"filename\":\"%s\",\"received\":%zu,\"size\":%zu", e, f->len, f->size);
            free(e);
        }
    }
    free(bytes);
    free(name);
    free(size);
    free(payload);
    return code;
}

/* action=user_define: the cmd is JSON {"topic":..,"message_id":..,"data":{"cmd":..}}. */
static char *user_define(const char *json, const char *device) {
    char *topic = json_value(json, "topic"), *id = json_value(json, "message_id");
    char *cmd = json_value(json, "cmd"), *stream = json_value(json, "stream_type");
    char data[1024] = "";
    int code = 0;
    if (!topic || !cmd) code = 400;
    else if (!strcmp(topic, "ptz")) {
        if (!strcmp(cmd, "ptz_up_press")) tilt++;
        else if (!strcmp(cmd, "ptz_down_press")) tilt--;
        else if (!strcmp(cmd, "ptz_left_press")) pan--;
        else if (!strcmp(cmd, "ptz_right_press")) pan++;
        else if (strcmp(cmd, "ptz_release_pre")) code = 404;
        snprintf(data, sizeof data, "\"pan\":%d,\"tilt\":%d", pan, tilt);
    } else if (!strcmp(topic, "zoom") || !strcmp(topic, "ezoom")) {
        if (!strcmp(cmd, "zoom_in")) zoom++;
        else if (!strcmp(cmd, "zoom_out")) zoom -= zoom > 1;
        else code = 404;
        snprintf(data, sizeof data, "\"zoom\":%d,\"stream_type\":%ld", zoom, stream ? atol(stream) : -1L);
    } else if (!strcmp(topic, "focus")) {
        if (!strcmp(cmd, "futher")) focus++;
        else if (!strcmp(cmd, "closer")) focus--;
        else code = 404;
        snprintf(data, sizeof data, "\"focus\":%d", focus);
    } else if (!strcmp(topic, "file_transfer") && !strcmp(cmd, "custom_voice_add")) {
        code = voice_chunk(json, device, data, sizeof data);
    } else code = 404;
    char *t = json_escape(topic ? topic : ""), *c = json_escape(cmd ? cmd : ""), *reply;
    if (asprintf(&reply, "{\"topic\":\"%s\",\"message_id\":%ld,\"code\":%d,\"data\":{\"cmd\":\"%s\"%s%s}}",
                 t, id ? atol(id) : 0L, code, c, *data ? "," : "", data) < 0) reply = NULL;
    free(t); free(c); free(topic); free(id); free(cmd); free(stream);
    return reply;
}

/* get_record_index: the camera records around the clock in 10-minute files; the answer lists the
 * files of the asked range (epoch seconds) that have begun, each cut to the range and to now. */
static char *record_index(const char *q) {
    char *s = query_value(q, "start_time", 0), *e = query_value(q, "end_time", 0);
    long long start = s ? atoll(s) : 0, end = e ? atoll(e) : 0, now = (long long) time(NULL);
    free(s); free(e);
    if (end > now) end = now;
    long long files = end > start ? (end - start) / 600 + 2 : 0;
    char *out = malloc(32 + files * 64);
    int n = sprintf(out, "{\"video_list\":[");
    for (long long t = start - start % 600; t < end; t += 600) {
        n += sprintf(out + n, "%s{\"type\":0,\"start_time\":%lld,\"end_time\":%lld}", out[n - 1] == '[' ? "" : ",",
                     t > start ? t : start, t + 600 < end ? t + 600 : end);
    }
    strcpy(out + n, "]}");
    return out;
}

/* action=inner_define: get_device_st answers a JSON array with the status of the asked stream,
 * playback_seek with 0 when it names a time, get_record_index with the recordings. */
static char *inner_define(const char *q) {
    char *cmd = query_value(q, "cmd", 0), *type = query_value(q, "type", 0);
    char *quality = query_value(q, "quality", 0), *at = query_value(q, "time", 0), *reply;
    int status = 404;
    if (cmd && !strcmp(cmd, "get_record_index")) {
        free(cmd); free(type); free(quality); free(at);
        return record_index(q);
    }
    if (cmd && !strcmp(cmd, "get_device_st")) {
        int known = quality && (!strcmp(quality, "standard") || !strcmp(quality, "high") || !strcmp(quality, "super"));
        status = type && !strcmp(type, "live") && known ? 0 : 406;
    } else if (cmd && !strcmp(cmd, "playback_seek")) {
        status = at && atoll(at) >= 0 ? 0 : 400;
    }
    if (asprintf(&reply, "[{\"status\":%d}]", status) < 0) reply = NULL;
    free(cmd); free(type); free(quality); free(at);
    return reply;
}

/* ---------- XP2P natives ---------- */

JNIEXPORT void JNICALL Java_com_tencent_xnet_XP2P_setCallbackNative(JNIEnv *env, jclass c, jobject cb) {
    pthread_mutex_lock(&lock);
    if (callback) (*env)->DeleteGlobalRef(env, callback);
    callback = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_tencent_xnet_XP2P_setContentDetail(JNIEnv *env, jclass c, jstring content, jstring detail, jobject cb) {
    if (cb && !callback) Java_com_tencent_xnet_XP2P_setCallbackNative(env, c, cb);
}

/* Keeps the link type, AppConfig.type (read by name). */
JNIEXPORT jint JNICALL Java_com_tencent_xnet_XP2P_startServiceNative(JNIEnv *env, jclass c, jstring id, jstring productId, jstring deviceName, jstring xp2pInfo, jobject config) {
    if (!id || !config) return -1;
    jfieldID type = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, config), "type", "I");
    pthread_mutex_lock(&lock);
    session_t *s = open_session(jstr(env, id), (*env)->GetIntField(env, config, type));
    pthread_mutex_unlock(&lock);
    return s ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_tencent_xnet_XP2P_setDeviceXp2pInfo(JNIEnv *env, jclass c, jstring id, jstring info) {
    pthread_mutex_lock(&lock);
    session_t *s = find_j(env, id);
    int ok = s && info && (*env)->GetStringUTFLength(env, info) > 0;
    if (ok) s->ready = 1;
    pthread_mutex_unlock(&lock);
    if (ok) notify(env, id, "p2p link ready", EVENT_DETECT_READY);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_tencent_xnet_XP2P_startLanServiceNative(JNIEnv *env, jclass c, jstring id, jstring productId, jstring deviceName, jstring host, jstring port) {
    pthread_mutex_lock(&lock);
    session_t *s = open_session(jstr(env, id), LINK_LAN);
    if (s) s->ready = 1;
    pthread_mutex_unlock(&lock);
    if (s) notify(env, id, "lan link ready", EVENT_DETECT_READY);
    return s ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_tencent_xnet_XP2P_stopServiceNative(JNIEnv *env, jclass c, jstring id) {
    pthread_mutex_lock(&lock);
    session_t *s = find_j(env, id);
    if (s) close_session(s);
    pthread_mutex_unlock(&lock);
    if (s) notify(env, id, "p2p link closed", EVENT_DISCONNECT);
}

JNIEXPORT jstring JNICALL Java_com_tencent_xnet_XP2P_postCommandRequestSync(JNIEnv *env, jclass c, jstring id, jbyteArray param, jlong len, jlong timeoutUs) {
    if (!param) return jtext(env, "");
    jsize n = (*env)->GetArrayLength(env, param);
    if (len >= 0 && len < n) n = (jsize) len;
    char *q = calloc((size_t) n + 1, 1);
    (*env)->GetByteArrayRegion(env, param, 0, n, (jbyte *) q);
    char *reply = NULL, *action = query_value(q, "action", 0);
    pthread_mutex_lock(&lock);
    session_t *s = find_j(env, id);
    if (s && s->ready && action) {
        if (!strcmp(action, "user_define")) {
            char *cmd = query_value(q, "cmd", 1);
            reply = user_define(cmd ? cmd : "", s->id);
            free(cmd);
        } else if (!strcmp(action, "inner_define")) reply = inner_define(q);
        else reply = strdup("{\"code\":404,\"msg\":\"unknown action\"}");
    }
    pthread_mutex_unlock(&lock);
    jstring r = jtext(env, reply);
    free(reply); free(action); free(q);
    return r;
}

/* Turns a session's send service on or off: 0, or -1 when there is no such session or it is
 * already so. Starting to send clears the talk audio kept from before. */
static int switch_sending(JNIEnv *env, jstring id, int on) {
    pthread_mutex_lock(&lock);
    session_t *s = find_j(env, id);
    int ok = s && s->sending != on;
    if (ok) s->sending = on;
    if (ok && on) s->talk_len = 0;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_tencent_xnet_XP2P_runSendService(JNIEnv *env, jclass c, jstring id, jstring param, jboolean isRunSform) {
    switch_sending(env, id, 1);
}

JNIEXPORT jint JNICALL Java_com_tencent_xnet_XP2P_stopSendService(JNIEnv *env, jclass c, jstring id, jbyteArray ext) {
    return switch_sending(env, id, 0);
}

/* Talk audio: kept while the session's send service runs. */
JNIEXPORT jint JNICALL Java_com_tencent_xnet_XP2P_dataSend(JNIEnv *env, jclass c, jstring id, jbyteArray data, jint len) {
    if (!data) return -1;
    jsize n = (*env)->GetArrayLength(env, data);
    if (len >= 0 && len < n) n = len;
    pthread_mutex_lock(&lock);
    session_t *s = find_j(env, id);
    int ok = s && s->sending;
    if (ok) {
        s->talk = realloc(s->talk, s->talk_len + n + 1);
        (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) s->talk + s->talk_len);
        s->talk_len += n;
    }
    pthread_mutex_unlock(&lock);
    return ok ? n : -1;
}

/* The local HTTP-FLV address of a ready session; "" otherwise. */
JNIEXPORT jstring JNICALL Java_com_tencent_xnet_XP2P_delegateHttpFlv(JNIEnv *env, jclass c, jstring id) {
    char *sid = jstr(env, id), *url = NULL;
    pthread_mutex_lock(&lock);
    session_t *s = find(sid);
    if (s && s->ready && asprintf(&url, "http://127.0.0.1:%d/%s/", proxy_port(env), sid) < 0) url = NULL;
    pthread_mutex_unlock(&lock);
    jstring r = jtext(env, url);
    free(url); free(sid);
    return r;
}

/* The session's link type (AppConfig.type, LINK_LAN for LAN); -1 for no session. */
JNIEXPORT jint JNICALL Java_com_tencent_xnet_XP2P_getStreamLinkMode(JNIEnv *env, jclass c, jstring id) {
    pthread_mutex_lock(&lock);
    session_t *s = find_j(env, id);
    int mode = s ? s->type : -1;
    pthread_mutex_unlock(&lock);
    return mode;
}

JNIEXPORT void JNICALL Java_com_tencent_xnet_XP2P_setCrossStunTurn(JNIEnv *env, jclass c, jboolean on) {}
JNIEXPORT void JNICALL Java_com_tencent_xnet_XP2P_setLogEnable(JNIEnv *env, jclass c, jboolean verbose, jboolean thirdParty) {}

JNIEXPORT jint JNICALL Java_com_tencent_xnet_XP2P_setStunServerToXp2p(JNIEnv *env, jclass c, jstring path, jint port) {
    return path && port > 0 ? 0 : -1;
}

JNIEXPORT jstring JNICALL Java_com_tencent_xnet_XP2P_getVersion(JNIEnv *env, jclass c) {
    return jtext(env, "standin-1.0");
}

/* ---------- StandInCamera: what the camera received ---------- */

JNIEXPORT jbyteArray JNICALL Java_com_tencent_xnet_StandInCamera_file(JNIEnv *env, jclass c, jstring name) {
    char *n = jstr(env, name);
    jbyteArray r = NULL;
    pthread_mutex_lock(&lock);
    for (int i = 0; n && i < MAX_FILES; i++)
        if (files[i].name && !strcmp(files[i].name, n)) r = jbytes(env, files[i].data, files[i].len);
    pthread_mutex_unlock(&lock);
    free(n);
    return r;
}

/* The names of the files received whole over the device's sessions, each followed by ';'. */
JNIEXPORT jstring JNICALL Java_com_tencent_xnet_StandInCamera_files(JNIEnv *env, jclass c, jstring id) {
    char *d = jstr(env, id), *names = strdup(""), *more;
    pthread_mutex_lock(&lock);
    for (int i = 0; d && i < MAX_FILES; i++)
        if (files[i].name && files[i].device && !strcmp(files[i].device, d) && files[i].len == files[i].size
            && asprintf(&more, "%s%s;", names, files[i].name) >= 0) { free(names); names = more; }
    pthread_mutex_unlock(&lock);
    jstring r = jtext(env, names);
    free(d); free(names);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_xnet_StandInCamera_talk(JNIEnv *env, jclass c, jstring id) {
    pthread_mutex_lock(&lock);
    session_t *s = find_j(env, id);
    jbyteArray r = s ? jbytes(env, s->talk, s->talk_len) : NULL;
    pthread_mutex_unlock(&lock);
    return r;
}
