/*
 * Part of the game-server stand-in (see GameServer).
 */
package gameserver;

// SKELETON: to be written
class EventRoutes {
    static void register(GameServer server) {
    }
}
