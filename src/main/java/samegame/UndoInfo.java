/*
 * Holds one undo snapshot of the board, score and tiles left; TileWidget restores the board, score
 * and tile count from these snapshots on undo and redo.
 */
package samegame;

public class UndoInfo {
    public int[][] tiles;
    public int tilesLeft;
    public int score;

    public UndoInfo(int[][] curTiles, int score, int tilesLeft){
        // Copies cell by cell, since callers pass their live board, which later moves keep
        // changing.
        tiles = new int[TileWidget.TILES_WIDE][TileWidget.TILES_HIGH];
        for (int x = 0; x < TileWidget.TILES_WIDE; x++)
            for (int y = 0; y < TileWidget.TILES_HIGH; y++)
                tiles[x][y] = curTiles[x][y];
        this.score = score;
        this.tilesLeft = tilesLeft;
    }
}
