// Stand-in for the university's finance web service, for development and tests.
package standin;

/** Empty for now: the staff salary and income web methods will be registered here. */
public class SalaryMethods implements Methods {
    @Override
    public void register(FinanceService s) {
    }
}
