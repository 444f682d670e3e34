/*
 * Native code of IO's print methods. Each printX writes its value the way Java's String.valueOf
 * writes it, then a newline; every call flushes, so its text is out before it returns.
 */
#include <jni.h>
#include <stdio.h>

/* Writes a Java string, then end, and flushes */
static void write_string(JNIEnv *env, jstring s, const char *end)
{
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);

	printf("%s%s", chars, end);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

/* Writes a whole number and a newline, and flushes */
static void write_long(long long value)
{
	printf("%lld\n", value);
	fflush(stdout);
}

/* float, double, char and boolean go through String.valueOf, so their text is Java's own */
static void write_value(JNIEnv *env, const char *sig, jvalue value)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", sig);

	write_string(env, (*env)->CallStaticObjectMethodA(env, string, valueOf, &value), "\n");
}

JNIEXPORT void JNICALL Java_IO_println(JNIEnv *env, jclass c, jstring message)
{
	write_string(env, message, "\n");
}

JNIEXPORT void JNICALL Java_IO_print(JNIEnv *env, jclass c, jstring message)
{
	write_string(env, message, "");
}

JNIEXPORT void JNICALL Java_IO_printInt(JNIEnv *env, jclass c, jint value)
{
	write_long(value);
}

JNIEXPORT void JNICALL Java_IO_printFloat(JNIEnv *env, jclass c, jfloat value)
{
	write_value(env, "(F)Ljava/lang/String;", (jvalue) { .f = value });
}

JNIEXPORT void JNICALL Java_IO_printShort(JNIEnv *env, jclass c, jshort value)
{
	write_long(value);
}

JNIEXPORT void JNICALL Java_IO_printLong(JNIEnv *env, jclass c, jlong value)
{
	write_long(value);
}

JNIEXPORT void JNICALL Java_IO_printDouble(JNIEnv *env, jclass c, jdouble value)
{
	write_value(env, "(D)Ljava/lang/String;", (jvalue) { .d = value });
}

JNIEXPORT void JNICALL Java_IO_printChar(JNIEnv *env, jclass c, jchar value)
{
	write_value(env, "(C)Ljava/lang/String;", (jvalue) { .c = value });
}

JNIEXPORT void JNICALL Java_IO_printBoolean(JNIEnv *env, jclass c, jboolean value)
{
	write_value(env, "(Z)Ljava/lang/String;", (jvalue) { .z = value });
}

JNIEXPORT void JNICALL Java_IO_printByte(JNIEnv *env, jclass c, jbyte value)
{
	write_long(value);
}
