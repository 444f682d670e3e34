/*
 * Native code of java.io.Syscall: println writes the string and a newline to standard output.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_java_io_Syscall_println(JNIEnv *env, jclass c, jstring s)
{
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);

	printf("%s\n", chars);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}
