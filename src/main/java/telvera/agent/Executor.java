/*
 * Runs a command line as a child process on its own thread, printing each output line and then the
 * exit status. The command is split on single spaces, so "javac -d out A.java" becomes four
 * arguments and no argument can contain a space. finish destroys a started process and waits up to
 * one second for this thread to end.
 */
package telvera.agent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

class Executor extends Thread
{
	private String cmd;
    private Process p; 
    private File workingDir;
    
    public  Executor(String cmd,File workingDir) 
    {
        this.cmd = cmd;
        this.workingDir = workingDir;
    }
    public void finish()
    {
        if (p!= null)
        {
            p.destroy();
            try
            {
                join(1000);
                
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        }


	public void run() {
		try {

			System.out.println("**[Execute command] " + cmd);
			// stderr comes with stdout, so the process never waits on a full pipe
			p = new ProcessBuilder(cmd.split(" ")).directory(workingDir).redirectErrorStream(true).start();

			String line;
			BufferedReader buffer = new BufferedReader(new InputStreamReader(p
					.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				System.out.println("**[Execute output]" + line);
			}

			// With redirectErrorStream set, the error stream reads as empty, so this loop ends at
			// once.
			BufferedReader errBuffer = new BufferedReader(new InputStreamReader(
					p.getErrorStream()));
			while ((line = errBuffer.readLine()) != null) {
				System.out.println("**[Execute Error]" + line);
			}

			try {
				p.waitFor();
			} catch (Exception e) {
			}

			System.err.println("Process done, exit status was " + p.exitValue());
		} catch (Exception e) {
			System.err.println("Can't execute command");
		}
	}
}
