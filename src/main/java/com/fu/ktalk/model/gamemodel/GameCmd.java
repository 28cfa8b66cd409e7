/*
 * Empty base type that the command classes in this package extend.
 */
package com.fu.ktalk.model.gamemodel;

public class GameCmd {
}
