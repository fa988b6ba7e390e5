// Stand-in for the university's finance web service, for development and tests.
package standin;

/** One area of web methods; register adds its handlers to the service. */
public interface Methods {
    void register(FinanceService s);
}
