/*
 * Part of the game-server stand-in (see GameServer).
 */
package gameserver;

// SKELETON: to be written
class AccountRoutes {
    static void register(GameServer server) {
    }
}
