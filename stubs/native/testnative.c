/*
 * Stand-in for the engine library testnative, the game itself, which is not in this repo.
 * It implements Native's five natives and only logs each call through android.util.Log,
 * tag "testnative", so that tests and a person see what reached the engine.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "testnative");
	jstring msg = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, i, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_com_tellerex_chroisen2_Native_startCletN(JNIEnv *env, jobject self, jshortArray screenbuf, jint size)
{
	char line[64];
	snprintf(line, sizeof line, "startClet %dx%d", (int) (size >> 16), (int) (size & 0xffff));
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_tellerex_chroisen2_Native_timerCallbackN(JNIEnv *env, jobject self)
{
	logLine(env, "timerCallback");
}

JNIEXPORT void JNICALL Java_com_tellerex_chroisen2_Native_handleCletEventN(JNIEnv *env, jobject self, jbyte eventType, jint x, jint y)
{
	char line[64];
	snprintf(line, sizeof line, "event %d %d %d", (int) eventType, (int) x, (int) y);
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_tellerex_chroisen2_Native_chargeN(JNIEnv *env, jobject self, jint i, jint winecode)
{
	char line[64];
	snprintf(line, sizeof line, "charge %d %d", (int) i, (int) winecode);
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_tellerex_chroisen2_Native_NetLitsenCallbackN(JNIEnv *env, jobject self, jbyteArray recvBuf, jint recvLen)
{
	char line[64];
	snprintf(line, sizeof line, "packet %d", (int) recvLen);
	logLine(env, line);
}
