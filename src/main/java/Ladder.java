import java.awt.Color;

/**
 * A ladder of the chamber: the man standing on it has ground under him and climbs it with up.
 */
class Ladder extends Wall {
    public Ladder(int x, int y, int width, int height, Color color) {
        super(x, y, width, height, color);
    }
}
