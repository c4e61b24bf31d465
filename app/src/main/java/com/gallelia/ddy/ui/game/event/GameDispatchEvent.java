/*
 * Holds empty marker classes posted as events, where only the type carries meaning.
 */
package com.gallelia.ddy.ui.game.event;

public class GameDispatchEvent {

    /**
     * 刷新游戏发现页
     */
    public static class UpdateGameDiscoveryHomePage {
    }
}
