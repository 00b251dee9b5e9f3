CREATE TABLE nomi (id integer, nome text);
CREATE TABLE utenti (id integer, nome text, email text);
