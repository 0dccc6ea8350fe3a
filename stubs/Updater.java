// Stand-in for the launcher's updater, Update.jar: appends a line to updated.txt in its working
// folder, then exits.
import java.io.FileWriter;
import java.io.IOException;

public class Updater {
	public static void main(String[] args) throws IOException {
		FileWriter out = new FileWriter("updated.txt", true);
		out.write("Stand-in updater ran\n");
		out.close();
	}
}
