/*
 * Subclass of the JPush SDK's common service that adds no behavior.
 */
package com.mivavik.push.rom.jspush;

import cn.jpush.android.service.JCommonService;

public class JPushCommonService extends JCommonService {
}
