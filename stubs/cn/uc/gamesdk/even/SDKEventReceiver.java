// Stand-in for the UC channel SDK's event receiver base: subclasses mark handlers with @Subscribe.
package cn.uc.gamesdk.even;

public class SDKEventReceiver {
}
