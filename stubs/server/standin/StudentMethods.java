// Stand-in for the university's finance web service, for development and tests.
package standin;

/** Empty for now: the student web methods (studentservice) will be registered here. */
public class StudentMethods implements Methods {
    @Override
    public void register(FinanceService s) {
    }
}
