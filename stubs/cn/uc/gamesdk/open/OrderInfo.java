// Stand-in for the UC channel SDK's order record (no orders are made here).
package cn.uc.gamesdk.open;

public class OrderInfo {
}
