// Stand-in for the Jugame channel SDK's order record (no orders are made here).
package cn.jugame.sdk.entity.vo;

public class OrderInfo {
}
