package it.allianz.bonusdrive.connection;

import f.a.a.w.j_2;

public interface ConnectionProvider
{

	j_2 getConnectionFactory();

}
