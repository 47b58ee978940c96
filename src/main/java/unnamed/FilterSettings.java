package unnamed;

import java.util.List;

/**
 * The player's lobby filter: reel layout, line count, volatility and the excluded category ids.
 */
public class FilterSettings {
    public boolean enabled;
    public String reels;
    public String lines;
    public boolean volatilityEnabled;
    public int volatilityIndex = -1;
    public List<String> categoryIds;
}
