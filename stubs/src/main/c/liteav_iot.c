/*
 * Stand-in for the native side of the LiteAV IoT engine (libliteav-iot.so, loaded by the
 * stand-in SoLoader): a plain engine with no cloud and no media stack behind it, for the
 * natives of IoTEngineImpl, IoTCallSessionImpl, IoTMonitorSessionImpl and IoTCloudStorageImpl.
 * Each call answers at once, on the caller's thread, through the Java callbacks the classes
 * declare. Login takes any user id with a non-empty signature; families live in memory; there
 * are no messages and no cloud recordings. A monitor session must be started before its channels
 * (0..7) can be viewed, snapshot or recorded; the picture and recordings come from the Java
 * stand-in standin.media.SolidH264. Times come from android.os.SystemClock.uptimeMillis, so a
 * test's clock drives them. IoTFamilyImpl and IoTDeviceImpl have no natives here.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define ERR_FAILED -1
#define ERR_INVALID_PARAMETER -2
#define ERR_INVALID_ACCESS_TOKEN -3
#define ERR_UNAUTHORIZED_OPERATION -5
#define ERR_INVALID_MESSAGE_ID -1004
#define ERR_FAMILY_NOT_EXIST -1007
#define ERR_RECORD_DURATION_TOO_SHORT -2007
#define ERR_FILE_PATH_UNWRITABLE -2008
#define ERR_FILE_PATH_ALREADY_EXIST -2009
#define PLAYING 0
#define LOADING 1
#define STOPPED 2
#define LOCAL_HANGUP 1
#define CHANNELS 8
#define MIN_RECORD_MS 1000
#define STRUCTS "com/tencent/liteav/iot/IoTStructConvertor$"

static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    if ((*env)->ExceptionCheck(env)) return;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m != NULL) {
        va_list ap;
        va_start(ap, sig);
        (*env)->CallVoidMethodV(env, obj, m, ap);
        va_end(ap);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void copy(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static jstring jstr(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s);
}

static jlong now_ms(JNIEnv *env) {
    jclass clock = (*env)->FindClass(env, "android/os/SystemClock");
    jlong t = (*env)->CallStaticLongMethod(env, clock, (*env)->GetStaticMethodID(env, clock, "uptimeMillis", "()J"));
    (*env)->DeleteLocalRef(env, clock);
    return t;
}

static jobject new_object(JNIEnv *env, const char *cls_name) {
    jclass cls = (*env)->FindClass(env, cls_name);
    jobject o = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->DeleteLocalRef(env, cls);
    return o;
}

static jobjectArray empty_array(JNIEnv *env, const char *cls_name) {
    jclass cls = (*env)->FindClass(env, cls_name);
    jobjectArray a = (*env)->NewObjectArray(env, 0, cls, NULL);
    (*env)->DeleteLocalRef(env, cls);
    return a;
}

static void error(JNIEnv *env, jobject cb, int code, const char *message) {
    call(env, cb, "onError", "(ILjava/lang/String;)V", code, jstr(env, message));
}

/* ---- engine: login and families ---- */

static char login_user[256];
static int logged_in;

typedef struct { char id[40]; char name[128]; jlong created; } Family;
static Family families[64];
static int family_count, family_serial;

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeInitialize(JNIEnv *env, jobject thiz, jobject engine) {
    logged_in = 0;
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeUninitialize(JNIEnv *env, jobject thiz) {
    logged_in = 0;
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeLogin(JNIEnv *env, jobject thiz,
        jstring app_id, jstring user_id, jobject signature) {
    char user[256], sig[256] = "";
    copy(env, user_id, user, sizeof user);
    if (signature != NULL) {
        jclass cls = (*env)->GetObjectClass(env, signature);
        jstring s = (*env)->CallObjectMethod(env, signature,
                (*env)->GetMethodID(env, cls, "getSignature", "()Ljava/lang/String;"));
        if ((*env)->ExceptionCheck(env)) return;
        copy(env, s, sig, sizeof sig);
    }
    if (user[0] == 0) {
        call(env, thiz, "onLoginFailure", "(ILjava/lang/String;)V", ERR_INVALID_PARAMETER, jstr(env, "user id is empty"));
    } else if (sig[0] == 0) {
        call(env, thiz, "onLoginFailure", "(ILjava/lang/String;)V", ERR_INVALID_ACCESS_TOKEN, jstr(env, "signature is empty"));
    } else {
        snprintf(login_user, sizeof login_user, "%s", user);
        logged_in = 1;
        call(env, thiz, "onLoginSuccess", "()V");
    }
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeLogout(JNIEnv *env, jobject thiz) {
    if (!logged_in) return;
    logged_in = 0;
    call(env, thiz, "onLogout", "()V");
}

JNIEXPORT jobject JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeGetLoginUserInfo(JNIEnv *env, jobject thiz) {
    if (!logged_in) return NULL;
    jobject info = new_object(env, STRUCTS "UserInfoJni");
    call(env, info, "setUserId", "(Ljava/lang/String;)V", jstr(env, login_user));
    return info;
}

/* Cloud calls need a login; answers error(...) and returns 0 without one. */
static int need_login(JNIEnv *env, jobject cb) {
    if (!logged_in) error(env, cb, ERR_UNAUTHORIZED_OPERATION, "not logged in");
    return logged_in;
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeGetMessage(JNIEnv *env, jobject thiz,
        jint category, jstring page_token, jobject cb) {
    if (!need_login(env, cb)) return;
    call(env, cb, "onSuccess", "([L" STRUCTS "MessageJni;Ljava/lang/String;)V",
            empty_array(env, STRUCTS "MessageJni"), NULL);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeDeleteMessage(JNIEnv *env, jobject thiz,
        jstring message_id, jobject cb) {
    if (!need_login(env, cb)) return;
    error(env, cb, ERR_INVALID_MESSAGE_ID, "no such message");
}

static jobject family_info(JNIEnv *env, const Family *f) {
    jobject info = new_object(env, STRUCTS "FamilyInfoJni");
    call(env, info, "setFamilyId", "(Ljava/lang/String;)V", jstr(env, f->id));
    call(env, info, "setName", "(Ljava/lang/String;)V", jstr(env, f->name));
    call(env, info, "setRole", "(I)V", 2); /* the creator is its admin */
    call(env, info, "setCreateTime", "(J)V", f->created);
    call(env, info, "setUpdateTime", "(J)V", f->created);
    return info;
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeCreateFamily(JNIEnv *env, jobject thiz,
        jstring name, jobject cb) {
    if (!need_login(env, cb)) return;
    Family f;
    copy(env, name, f.name, sizeof f.name);
    if (f.name[0] == 0) {
        error(env, cb, ERR_INVALID_PARAMETER, "family name is empty");
        return;
    }
    if (family_count == (int) (sizeof families / sizeof families[0])) {
        error(env, cb, ERR_FAILED, "too many families");
        return;
    }
    snprintf(f.id, sizeof f.id, "family-%d", ++family_serial);
    f.created = (jlong) time(NULL);
    families[family_count++] = f;
    call(env, cb, "onSuccess", "(L" STRUCTS "FamilyInfoJni;)V", family_info(env, &f));
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeDeleteFamily(JNIEnv *env, jobject thiz,
        jstring family_id, jobject cb) {
    if (!need_login(env, cb)) return;
    char id[40];
    copy(env, family_id, id, sizeof id);
    for (int i = 0; i < family_count; i++) {
        if (strcmp(families[i].id, id) == 0) {
            families[i] = families[--family_count];
            call(env, cb, "onSuccess", "()V");
            return;
        }
    }
    error(env, cb, ERR_FAMILY_NOT_EXIST, "no such family");
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTEngineImpl_nativeGetFamilyList(JNIEnv *env, jobject thiz, jobject cb) {
    if (!need_login(env, cb)) return;
    jclass cls = (*env)->FindClass(env, STRUCTS "FamilyInfoJni");
    jobjectArray list = (*env)->NewObjectArray(env, family_count, cls, NULL);
    for (int i = 0; i < family_count; i++) {
        (*env)->SetObjectArrayElement(env, list, i, family_info(env, &families[i]));
    }
    call(env, cb, "onSuccess", "([L" STRUCTS "FamilyInfoJni;)V", list);
}

/* ---- call session ---- */

typedef struct { jobject self; int in_call; int media; char pid[128]; char dn[128]; } Call;

JNIEXPORT jlong JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeCreate(JNIEnv *env, jclass cls, jobject self) {
    Call *c = calloc(1, sizeof *c);
    c->self = (*env)->NewGlobalRef(env, self);
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeDestroy(JNIEnv *env, jclass cls, jlong h) {
    Call *c = (Call *) (intptr_t) h;
    (*env)->DeleteGlobalRef(env, c->self);
    free(c);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeCallDevice(JNIEnv *env, jclass cls, jlong h,
        jstring product_id, jstring device_name, jint media) {
    Call *c = (Call *) (intptr_t) h;
    if (c->in_call) {
        call(env, c->self, "onError", "(ILjava/lang/String;)V", ERR_FAILED, jstr(env, "a call is in progress"));
        return;
    }
    copy(env, product_id, c->pid, sizeof c->pid);
    copy(env, device_name, c->dn, sizeof c->dn);
    if (c->pid[0] == 0 || c->dn[0] == 0) {
        call(env, c->self, "onError", "(ILjava/lang/String;)V", ERR_INVALID_PARAMETER, jstr(env, "no device"));
        return;
    }
    c->in_call = 1;
    c->media = media;
    call(env, c->self, "onCallBegin", "(I)V", media);
    call(env, c->self, "onCallUserAudioAvailable", "(Ljava/lang/String;Ljava/lang/String;Z)V",
            product_id, device_name, JNI_TRUE);
    if (media == 1) {
        call(env, c->self, "onCallUserVideoAvailable", "(Ljava/lang/String;Ljava/lang/String;Z)V",
                product_id, device_name, JNI_TRUE);
    }
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeHangup(JNIEnv *env, jclass cls, jlong h) {
    Call *c = (Call *) (intptr_t) h;
    if (!c->in_call) return;
    c->in_call = 0;
    call(env, c->self, "onCallEnd", "(II)V", c->media, LOCAL_HANGUP);
}

static int in_call_with(JNIEnv *env, Call *c, jstring product_id, jstring device_name) {
    char pid[128], dn[128];
    copy(env, product_id, pid, sizeof pid);
    copy(env, device_name, dn, sizeof dn);
    if (c->in_call && strcmp(pid, c->pid) == 0 && strcmp(dn, c->dn) == 0) return 1;
    call(env, c->self, "onError", "(ILjava/lang/String;)V", ERR_FAILED, jstr(env, "not in a call with that device"));
    return 0;
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeStartRemoteView(JNIEnv *env, jclass cls,
        jlong h, jstring product_id, jstring device_name, jobject view) {
    in_call_with(env, (Call *) (intptr_t) h, product_id, device_name);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeStopRemoteView(JNIEnv *env, jclass cls,
        jlong h, jstring product_id, jstring device_name) {
    in_call_with(env, (Call *) (intptr_t) h, product_id, device_name);
}

/* Local microphone, camera and speaker: accepted; nothing is captured here. */
JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeOpenMicrophone(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeCloseMicrophone(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeOpenCamera(JNIEnv *env, jclass cls, jlong h,
        jint camera, jobject view) {}
JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeCloseCamera(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeSwitchCamera(JNIEnv *env, jclass cls, jlong h,
        jint camera) {}
JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCallSessionImpl_nativeSelectAudioPlaybackDevice(JNIEnv *env,
        jclass cls, jlong h, jint device) {}

/* ---- monitor session ---- */

typedef struct {
    jobject self;
    int seed;
    int started;
    unsigned viewing;
    jlong record_start[CHANNELS];
    char record_path[CHANNELS][512];
} Monitor;

#define M(h) ((Monitor *) (intptr_t) (h))

JNIEXPORT jlong JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeCreate(JNIEnv *env, jclass cls,
        jstring product_id, jstring device_name, jobject self) {
    Monitor *m = calloc(1, sizeof *m);
    char name[256];
    m->self = (*env)->NewGlobalRef(env, self);
    copy(env, product_id, name, sizeof name);
    for (const char *p = name; *p; p++) m->seed = m->seed * 31 + *p;
    copy(env, device_name, name, sizeof name);
    for (const char *p = name; *p; p++) m->seed = m->seed * 31 + *p;
    for (int i = 0; i < CHANNELS; i++) m->record_start[i] = -1;
    return (jlong) (intptr_t) m;
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeDestroy(JNIEnv *env, jclass cls, jlong h) {
    (*env)->DeleteGlobalRef(env, M(h)->self);
    free(M(h));
}

static void m_error(JNIEnv *env, Monitor *m, int ch, int code, const char *message) {
    call(env, m->self, "onError", "(IILjava/lang/String;)V", ch, code, jstr(env, message));
}

static void play_state(JNIEnv *env, Monitor *m, int ch, int state) {
    call(env, m->self, "onPlayStateChanged", "(II)V", ch, state);
}

/* 1 when the session is started and ch is a channel; else reports why and gives 0. */
static int usable(JNIEnv *env, Monitor *m, int ch) {
    if (ch < 0 || ch >= CHANNELS) {
        m_error(env, m, ch, ERR_INVALID_PARAMETER, "no such channel");
        return 0;
    }
    if (!m->started) {
        m_error(env, m, ch, ERR_FAILED, "session not started");
        return 0;
    }
    return 1;
}

static int viewing(Monitor *m, int ch) {
    return ch >= 0 && ch < CHANNELS && (m->viewing & (1u << ch));
}

static void finish_recording(JNIEnv *env, Monitor *m, int ch) {
    if (m->record_start[ch] < 0) return;
    jlong duration = now_ms(env) - m->record_start[ch];
    const char *path = m->record_path[ch];
    m->record_start[ch] = -1;
    if (duration < MIN_RECORD_MS) {
        remove(path);
        call(env, m->self, "onLocalRecordComplete", "(IILjava/lang/String;)V", ch, ERR_RECORD_DURATION_TOO_SHORT, jstr(env, path));
        return;
    }
    jclass media = (*env)->FindClass(env, "standin/media/SolidH264");
    (*env)->CallStaticVoidMethod(env, media, (*env)->GetStaticMethodID(env, media, "writeMp4", "(Ljava/lang/String;JI)V"),
            jstr(env, path), duration, m->seed + ch);
    int code = 0;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        code = ERR_FILE_PATH_UNWRITABLE;
    }
    call(env, m->self, "onLocalRecording", "(IJLjava/lang/String;)V", ch, duration, jstr(env, path));
    call(env, m->self, "onLocalRecordComplete", "(IILjava/lang/String;)V", ch, code, jstr(env, path));
}

static void stop_view(JNIEnv *env, Monitor *m, int ch) {
    if (!viewing(m, ch)) return;
    finish_recording(env, m, ch);
    m->viewing &= ~(1u << ch);
    call(env, m->self, "onRemoteStreamAvailable", "(IZ)V", ch, JNI_FALSE);
    play_state(env, m, ch, STOPPED);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStartSession(JNIEnv *env, jclass cls, jlong h) {
    if (M(h)->started) return;
    M(h)->started = 1;
    call(env, M(h)->self, "onSessionEstablished", "()V");
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStopSession(JNIEnv *env, jclass cls, jlong h) {
    for (int ch = 0; ch < CHANNELS; ch++) stop_view(env, M(h), ch);
    M(h)->started = 0;
}

static void show_picture(JNIEnv *env, Monitor *m, int ch) {
    play_state(env, m, ch, LOADING);
    call(env, m->self, "onRenderFirstFrame", "(I)V", ch);
    play_state(env, m, ch, PLAYING);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStartRemoteView(JNIEnv *env, jclass cls,
        jlong h, jint ch, jint stream_type, jobject view) {
    Monitor *m = M(h);
    if (!usable(env, m, ch) || viewing(m, ch)) return;
    if (view == NULL) {
        m_error(env, m, ch, ERR_INVALID_PARAMETER, "no view");
        return;
    }
    m->viewing |= 1u << ch;
    call(env, m->self, "onRemoteStreamAvailable", "(IZ)V", ch, JNI_TRUE);
    show_picture(env, m, ch);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStopRemoteView(JNIEnv *env, jclass cls,
        jlong h, jint ch) {
    stop_view(env, M(h), ch);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeSwitchRemoteStream(JNIEnv *env, jclass cls,
        jlong h, jint ch, jint stream_type) {
    Monitor *m = M(h);
    if (!usable(env, m, ch)) return;
    if (!viewing(m, ch)) {
        m_error(env, m, ch, ERR_FAILED, "channel not viewed");
        return;
    }
    show_picture(env, m, ch);
}

/* Audio and local video: accepted once the session runs; nothing is played or captured here. */
JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeMuteRemoteAudio(JNIEnv *env, jclass cls,
        jlong h, jint ch, jboolean mute) {
    usable(env, M(h), ch);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeMuteAllRemoteAudio(JNIEnv *env, jclass cls,
        jlong h, jboolean mute) {
    usable(env, M(h), 0);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStartLocalAudio(JNIEnv *env, jclass cls, jlong h) {
    usable(env, M(h), 0);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStopLocalAudio(JNIEnv *env, jclass cls, jlong h) {
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeMuteLocalAudio(JNIEnv *env, jclass cls,
        jlong h, jboolean mute) {
    usable(env, M(h), 0);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStartLocalVideo(JNIEnv *env, jclass cls,
        jlong h, jobject view, jobject params) {
    usable(env, M(h), 0);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStopLocalVideo(JNIEnv *env, jclass cls, jlong h) {
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeSendPTZCommand(JNIEnv *env, jclass cls,
        jlong h, jint ch, jint command, jint repeat) {
    if (!usable(env, M(h), ch)) return;
    if (command < 0 || command > 6) m_error(env, M(h), ch, ERR_INVALID_PARAMETER, "unknown PTZ command");
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeTakeSnapshot(JNIEnv *env, jclass cls,
        jlong h, jint ch) {
    Monitor *m = M(h);
    if (!viewing(m, ch)) {
        call(env, m->self, "onSnapshotComplete", "(ILandroid/graphics/Bitmap;I)V", ch, NULL, ERR_FAILED);
        return;
    }
    jclass media = (*env)->FindClass(env, "standin/media/SolidH264");
    jobject bitmap = (*env)->CallStaticObjectMethod(env, media,
            (*env)->GetStaticMethodID(env, media, "snapshot", "(I)Landroid/graphics/Bitmap;"), m->seed + ch);
    call(env, m->self, "onSnapshotComplete", "(ILandroid/graphics/Bitmap;I)V", ch, bitmap, 0);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStartLocalRecording(JNIEnv *env, jclass cls,
        jlong h, jint ch, jobject params) {
    Monitor *m = M(h);
    char path[512] = "";
    if (params != NULL) {
        jclass pc = (*env)->GetObjectClass(env, params);
        jstring p = (*env)->CallObjectMethod(env, params, (*env)->GetMethodID(env, pc, "getFilePath", "()Ljava/lang/String;"));
        if ((*env)->ExceptionCheck(env)) return;
        copy(env, p, path, sizeof path);
    }
    int code = 0;
    FILE *f = NULL;
    if (!viewing(m, ch)) code = ERR_FAILED;
    else if (m->record_start[ch] >= 0) code = ERR_FAILED;
    else if (path[0] == 0) code = ERR_INVALID_PARAMETER;
    else if ((f = fopen(path, "rb")) != NULL) code = ERR_FILE_PATH_ALREADY_EXIST;
    else if ((f = fopen(path, "wb")) == NULL) code = ERR_FILE_PATH_UNWRITABLE;
    if (f != NULL) fclose(f);
    if (code == 0) {
        snprintf(m->record_path[ch], sizeof m->record_path[ch], "%s", path);
        m->record_start[ch] = now_ms(env);
    }
    call(env, m->self, "onLocalRecordBegin", "(IILjava/lang/String;)V", ch, code, jstr(env, path));
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTMonitorSessionImpl_nativeStopLocalRecording(JNIEnv *env, jclass cls,
        jlong h, jint ch) {
    if (ch >= 0 && ch < CHANNELS) finish_recording(env, M(h), ch);
}

/* ---- cloud storage: this engine keeps no cloud recordings ---- */

JNIEXPORT jlong JNICALL Java_com_tencent_liteav_iot_IoTCloudStorageImpl_nativeCreate(JNIEnv *env, jclass cls, jobject device_id) {
    return (jlong) (intptr_t) calloc(1, 1);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCloudStorageImpl_nativeDestroy(JNIEnv *env, jclass cls, jlong h) {
    free((void *) (intptr_t) h);
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCloudStorageImpl_nativeGetDayList(JNIEnv *env, jclass cls, jlong h,
        jint limit, jstring zone_id, jobject cb) {
    call(env, cb, "onSuccess", "([Ljava/lang/String;)V", empty_array(env, "java/lang/String"));
}

JNIEXPORT void JNICALL Java_com_tencent_liteav_iot_IoTCloudStorageImpl_nativeGetEventList(JNIEnv *env, jclass cls, jlong h,
        jint limit, jstring zone_id, jstring day, jstring next_token, jobject cb) {
    call(env, cb, "onSuccess", "([L" STRUCTS "CloudStorageEventJni;Ljava/lang/String;)V",
            empty_array(env, STRUCTS "CloudStorageEventJni"), NULL);
}
