package engine;

/**
 * Stand-in for the 2D engine's GL resource context (vertex buffers and textures), one per game
 * activity. Nothing is uploaded here, so it is an opaque handle passed to shapes and textures.
 */
public class GameContext {
}
