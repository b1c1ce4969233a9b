/*
 * Stand-in for the native pdfparser plug-in library (libpdfparser.so) that
 * com.nd.android.pandareader.bookread.pdf.PdfParser loads. Binds PdfParser's native methods and
 * hands each call to the Java class pdfparser.PdfParserLibrary (stubs/pdfparser/PdfParserLibrary.java),
 * which does the work with Apache PDFBox. Built by stubs/build-native.sh.
 */
#include <jni.h>

#define FN(name) Java_com_nd_android_pandareader_bookread_pdf_PdfParser_##name

static jmethodID find(JNIEnv *env, jclass *lib, const char *name, const char *sig) {
    *lib = (*env)->FindClass(env, "pdfparser/PdfParserLibrary");
    if (*lib == NULL) return NULL;
    return (*env)->GetStaticMethodID(env, *lib, name, sig);
}

JNIEXPORT jint JNICALL FN(openFile)(JNIEnv *env, jclass cls, jstring fileName) {
    jclass lib; jmethodID m = find(env, &lib, "openFile", "(Ljava/lang/String;)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, lib, m, fileName);
}

JNIEXPORT jint JNICALL FN(countPagesInternal)(JNIEnv *env, jclass cls) {
    jclass lib; jmethodID m = find(env, &lib, "countPagesInternal", "()I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, lib, m);
}

JNIEXPORT void JNICALL FN(gotoPageInternal)(JNIEnv *env, jclass cls, jint pno) {
    jclass lib; jmethodID m = find(env, &lib, "gotoPageInternal", "(I)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, lib, m, pno);
}

JNIEXPORT jfloat JNICALL FN(getPageWidth)(JNIEnv *env, jclass cls) {
    jclass lib; jmethodID m = find(env, &lib, "getPageWidth", "()F");
    return m == NULL ? 0 : (*env)->CallStaticFloatMethod(env, lib, m);
}

JNIEXPORT jfloat JNICALL FN(getPageHeight)(JNIEnv *env, jclass cls) {
    jclass lib; jmethodID m = find(env, &lib, "getPageHeight", "()F");
    return m == NULL ? 0 : (*env)->CallStaticFloatMethod(env, lib, m);
}

JNIEXPORT void JNICALL FN(drawPage)(JNIEnv *env, jclass cls, jobject bm, jint sizeX, jint sizeY,
        jint patchX, jint patchY, jint patchWidth, jint patchHeight) {
    jclass lib; jmethodID m = find(env, &lib, "drawPage", "(Landroid/graphics/Bitmap;IIIIII)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, lib, m, bm, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
}

JNIEXPORT void JNICALL FN(destroying)(JNIEnv *env, jclass cls) {
    jclass lib; jmethodID m = find(env, &lib, "destroying", "()V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, lib, m);
}

JNIEXPORT jint JNICALL FN(getPageLink)(JNIEnv *env, jclass cls, jint pno, jfloat x, jfloat y) {
    jclass lib; jmethodID m = find(env, &lib, "getPageLink", "(IFF)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, lib, m, pno, x, y);
}

JNIEXPORT jobjectArray JNICALL FN(getPageLinksInternal)(JNIEnv *env, jclass cls, jint pno) {
    jclass lib; jmethodID m = find(env, &lib, "getPageLinksInternal", "(Ljava/lang/Class;I)Ljava/lang/Object;");
    return m == NULL ? NULL : (jobjectArray) (*env)->CallStaticObjectMethod(env, lib, m, cls, pno);
}

JNIEXPORT jobjectArray JNICALL FN(searchPage)(JNIEnv *env, jclass cls, jstring text) {
    jclass lib; jmethodID m = find(env, &lib, "searchPage", "(Ljava/lang/String;)[Landroid/graphics/RectF;");
    return m == NULL ? NULL : (jobjectArray) (*env)->CallStaticObjectMethod(env, lib, m, text);
}

JNIEXPORT jboolean JNICALL FN(hasOutlineInternal)(JNIEnv *env, jclass cls) {
    jclass lib; jmethodID m = find(env, &lib, "hasOutlineInternal", "()Z");
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, lib, m);
}

JNIEXPORT jobjectArray JNICALL FN(getOutlineInternal)(JNIEnv *env, jclass cls) {
    jclass lib; jmethodID m = find(env, &lib, "getOutlineInternal", "(Ljava/lang/Class;)Ljava/lang/Object;");
    return m == NULL ? NULL : (jobjectArray) (*env)->CallStaticObjectMethod(env, lib, m, cls);
}

JNIEXPORT jboolean JNICALL FN(needsPasswordInternal)(JNIEnv *env, jclass cls) {
    jclass lib; jmethodID m = find(env, &lib, "needsPasswordInternal", "()Z");
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, lib, m);
}

JNIEXPORT jboolean JNICALL FN(authenticatePasswordInternal)(JNIEnv *env, jclass cls, jstring password) {
    jclass lib; jmethodID m = find(env, &lib, "authenticatePasswordInternal", "(Ljava/lang/String;)Z");
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, lib, m, password);
}
