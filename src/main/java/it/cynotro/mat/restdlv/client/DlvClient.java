/*
 * Declares the remote operations a client offers: create, read, list, update and delete of
 * programs and of files nested under a program, running an invocation on its own or against a
 * stored program id, a kill request, and a reachability check. Results come back as beans or, for
 * runs, as a raw stream, and every call declares IOException.
 */
package it.cynotro.mat.restdlv.client;

import it.cynotro.mat.restdlv.client.bean.Bean;
import it.cynotro.mat.restdlv.client.bean.DlvFileBean;
import it.cynotro.mat.restdlv.client.bean.InvocationBean;
import it.cynotro.mat.restdlv.client.bean.ProgramBean;
import it.cynotro.mat.restdlv.client.bean.ResourceListBean;

import java.io.IOException;
import java.io.InputStream;

public interface DlvClient {

	Bean createProgram(ProgramBean bean) throws IOException;

	ProgramBean getProgram(Long id) throws IOException;

	ResourceListBean getPrograms() throws IOException;

	Bean updateProgram(Long id, ProgramBean bean) throws IOException;

	Bean deleteProgram(Long id) throws IOException;

	Bean createDlvFile(Long id, DlvFileBean bean) throws IOException;

	DlvFileBean getDlvFile(Long programId, Long fileId) throws IOException;

	ResourceListBean getDlvFiles(Long programId) throws IOException;

	Bean updateDlvFile(Long programId, Long fileId, DlvFileBean bean)
			throws IOException;

	Bean deleteDlvFile(Long programId, Long fileId) throws IOException;

	InputStream run(InvocationBean bean) throws IOException;

	/**
	 * Takes a stored program id in addition to the invocation; compare the plain run above.
	 */
	InputStream run(Long id, InvocationBean bean) throws IOException;

	void kill() throws IOException;

	void ping() throws IOException;

}
