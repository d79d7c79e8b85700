// Stand-in for the Umeng update check's answer; the stand-in check finds no update, so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
