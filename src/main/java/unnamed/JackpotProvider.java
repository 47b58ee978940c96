package unnamed;

/**
 * The live jackpot amount of each game, with listeners told of every change.
 */
public interface JackpotProvider extends Observable {

    void addListener(JackpotListener listener);

    void removeListener(JackpotListener listener);

    double getAmount(String gameId);

    interface JackpotListener {

        void onAmountChanged(String gameId, double amount);
    }
}
