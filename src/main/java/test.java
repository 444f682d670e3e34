/**
 * Calls the instance method f on a new instance with the argument 101.
 */
public class test {

    public void f(int x) {

    }

    public static final void main(String args[]) throws Exception {
        new test().f(101);
    }
}
