/*
 * Stand-in for the native unrar library (libunrar.so) that com.baidu.unrar.RARFile loads.
 * Binds RARFile's native methods and hands each call to the Java class unrar.UnrarLibrary
 * (stubs/unrar/UnrarLibrary.java), which reads the archive with junrar. Built by stubs/build-native.sh.
 */
#include <jni.h>

static jclass library(JNIEnv *env) {
    return (*env)->FindClass(env, "unrar/UnrarLibrary");
}

JNIEXPORT jboolean JNICALL Java_com_baidu_unrar_RARFile_loadList(JNIEnv *env, jobject self,
        jstring rarFile, jstring charset) {
    jclass lib = library(env);
    if (lib == NULL) return JNI_FALSE;
    jmethodID m = (*env)->GetStaticMethodID(env, lib, "loadList",
            "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)Z");
    if (m == NULL) return JNI_FALSE;
    return (*env)->CallStaticBooleanMethod(env, lib, m, self, rarFile, charset);
}

JNIEXPORT jboolean JNICALL Java_com_baidu_unrar_RARFile_extraFile(JNIEnv *env, jobject self,
        jstring rarFile, jstring fileName, jstring destFileName, jstring charset) {
    jclass lib = library(env);
    if (lib == NULL) return JNI_FALSE;
    jmethodID m = (*env)->GetStaticMethodID(env, lib, "extraFile",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z");
    if (m == NULL) return JNI_FALSE;
    return (*env)->CallStaticBooleanMethod(env, lib, m, rarFile, fileName, destFileName, charset);
}
