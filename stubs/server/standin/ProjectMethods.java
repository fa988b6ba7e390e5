// Stand-in for the university's finance web service, for development and tests.
package standin;

/** Empty for now: the staff project web methods will be registered here. */
public class ProjectMethods implements Methods {
    @Override
    public void register(FinanceService s) {
    }
}
