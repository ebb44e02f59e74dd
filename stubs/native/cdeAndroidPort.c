/* Stand-in for the native engine: an empty library so System.loadLibrary("cdeAndroidPort") succeeds. The engine itself is Java (stubs/com/kn/jni). */
