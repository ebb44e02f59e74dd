// Stand-in for the native engine: platform function table; this Java engine needs none.
package com.kn.jni;

public class kn_plt_platform_interface {
}
