import java.util.Stack;
import java.util.Vector;

/**
 * Compiles a formula in x to postfix form (fabriquePostFixee) and computes it for a value of x
 * (calcule). The formula may hold numbers, x, + - * / ^, unary minus, parentheses and the
 * functions sin, cos, tan, exp, ln, sqrt and abs.
 */
public class parser {

    static final String fonctions[] = {"sin", "cos", "tan", "exp", "ln", "sqrt", "abs"};

    String Expr;            // the formula
    Vector postFixee;       // its postfix form: Double, "x", an operator or a function name

    public parser(String formule) {
        Expr = formule;
    }

    static int priorite(String op) {
        if (op.equals("+") || op.equals("-")) return 1;
        if (op.equals("*") || op.equals("/")) return 2;
        if (op.equals("neg")) return 3;
        if (op.equals("^")) return 4;
        return 5;           // a function binds to its argument
    }

    // Builds the postfix form; returns its length, or -1 when the formula can't be read.
    public int fabriquePostFixee(Object o) {
        postFixee = new Vector();
        Stack pile = new Stack();
        String s = Expr.toLowerCase();
        boolean operande = true;    // an operand is expected next
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ') {
                i++;
            } else if (Character.isDigit(c) || c == '.') {
                if (!operande) return -1;
                int debut = i;
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
                try {
                    postFixee.addElement(Double.valueOf(s.substring(debut, i)));
                } catch (NumberFormatException e) {
                    return -1;
                }
                operande = false;
            } else if (Character.isLetter(c)) {
                if (!operande) return -1;
                int debut = i;
                while (i < s.length() && Character.isLetter(s.charAt(i))) i++;
                String nom = s.substring(debut, i);
                if (nom.equals("x")) {
                    postFixee.addElement(nom);
                    operande = false;
                } else {
                    int f = 0;
                    while (f < fonctions.length && !fonctions[f].equals(nom)) f++;
                    if (f == fonctions.length) return -1;
                    pile.push(nom);         // still expects its operand
                }
            } else if (c == '(') {
                if (!operande) return -1;
                pile.push("(");
                i++;
            } else if (c == ')') {
                if (operande) return -1;
                while (!pile.empty() && !pile.peek().equals("(")) postFixee.addElement(pile.pop());
                if (pile.empty()) return -1;
                pile.pop();
                i++;
            } else if ("+-*/^".indexOf(c) >= 0) {
                String op = String.valueOf(c);
                if (operande) {
                    if (c != '-') return -1;
                    op = "neg";
                } else {
                    // pop what binds tighter; ^ groups from the right
                    while (!pile.empty() && !pile.peek().equals("(")
                           && (priorite((String) pile.peek()) > priorite(op)
                               || (priorite((String) pile.peek()) == priorite(op) && !op.equals("^")))) {
                        postFixee.addElement(pile.pop());
                    }
                }
                pile.push(op);
                operande = true;
                i++;
            } else {
                return -1;
            }
        }
        if (operande) return -1;
        while (!pile.empty()) {
            if (pile.peek().equals("(")) return -1;
            postFixee.addElement(pile.pop());
        }
        return postFixee.size();
    }

    // Computes the formula for x from its postfix form.
    public double calcule(double x) {
        Stack pile = new Stack();
        for (int i = 0; i < postFixee.size(); i++) {
            Object t = postFixee.elementAt(i);
            if (t instanceof Double) {
                pile.push(t);
                continue;
            }
            String op = (String) t;
            if (op.equals("x")) {
                pile.push(new Double(x));
                continue;
            }
            double b = ((Double) pile.pop()).doubleValue();
            double r;
            if (op.equals("neg")) r = -b;
            else if (op.equals("sin")) r = Math.sin(b);
            else if (op.equals("cos")) r = Math.cos(b);
            else if (op.equals("tan")) r = Math.tan(b);
            else if (op.equals("exp")) r = Math.exp(b);
            else if (op.equals("ln")) r = Math.log(b);
            else if (op.equals("sqrt")) r = Math.sqrt(b);
            else if (op.equals("abs")) r = Math.abs(b);
            else {
                double a = ((Double) pile.pop()).doubleValue();
                if (op.equals("+")) r = a + b;
                else if (op.equals("-")) r = a - b;
                else if (op.equals("*")) r = a * b;
                else if (op.equals("/")) r = a / b;
                else r = Math.pow(a, b);
            }
            pile.push(new Double(r));
        }
        return ((Double) pile.pop()).doubleValue();
    }
}
