/*
 * Part of the game-server stand-in (see GameServer).
 */
package gameserver;

// SKELETON: to be written
class UpdateRoutes {
    static void register(GameServer server) {
    }
}
