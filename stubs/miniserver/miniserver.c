/*
 * Stand-in for the native WiFi-transfer HTTP server library (libminiserver.so) behind
 * com.baidu.miniserver.JNIInterface. Binds JNIInterface's native methods and hands each call to
 * the Java class miniserver.MiniServer (stubs/miniserver/MiniServer.java), which serves the upload
 * page and receives the files. Loaded by FileTransferActivity; built by stubs/build-native.sh.
 */
#include <jni.h>

static jclass server(JNIEnv *env) {
    return (*env)->FindClass(env, "miniserver/MiniServer");
}

JNIEXPORT jint JNICALL Java_com_baidu_miniserver_JNIInterface_httpStart(JNIEnv *env, jclass cls,
        jstring baseDir, jstring clientName, jstring host, jstring mode, jint port) {
    jclass s = server(env);
    if (s == NULL) return -1;
    jmethodID m = (*env)->GetStaticMethodID(env, s, "start",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)I");
    if (m == NULL) return -1;
    return (*env)->CallStaticIntMethod(env, s, m, baseDir, clientName, host, mode, port);
}

JNIEXPORT void JNICALL Java_com_baidu_miniserver_JNIInterface_httpStop(JNIEnv *env, jclass cls, jboolean exit) {
    jclass s = server(env);
    if (s == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, s, "stop", "(Z)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, s, m, exit);
}

static jint call_int(JNIEnv *env, const char *name) {
    jclass s = server(env);
    if (s == NULL) return -1;
    jmethodID m = (*env)->GetStaticMethodID(env, s, name, "()I");
    if (m == NULL) return -1;
    return (*env)->CallStaticIntMethod(env, s, m);
}

JNIEXPORT jint JNICALL Java_com_baidu_miniserver_JNIInterface_httpIsUploadfile(JNIEnv *env, jclass cls) {
    return call_int(env, "isUploadFile");
}

JNIEXPORT jint JNICALL Java_com_baidu_miniserver_JNIInterface_getListeningPort(JNIEnv *env, jclass cls) {
    return call_int(env, "getListeningPort");
}
